#!/bin/sh
# Unpacks the AARs into target/classes and makes R and the resource apk with aapt.
set -e
t=target; r=; p=
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
for a in $t/dependency/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'
  [ -d $d/res ] && r="$r -S $d/res"
  p=$p:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $r -F $t/resources.apk \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages ${p#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $PWD/src/main/AndroidManifest.xml \
  $PWD/$t/resources.apk >$t/test-classes/com/android/tools/test_config.properties
