#!/bin/sh
# Starts PostgreSQL 15 and the Parse Server on localhost ("start.sh stop" stops both); logs in /tmp.
cd "$(dirname "$0")"
PG=/usr/lib/postgresql/15/bin; DATA=/tmp/traffictv-pg; LOG=/tmp/traffictv
pg() { runuser -u postgres -- "$@"; }
if [ "$1" = stop ]; then
  kill $(cat $LOG-parse.pid); pg $PG/pg_ctl -D $DATA -m fast stop; exit 0
fi
set -e
[ -d node_modules ] || npm ci --silent --no-audit --no-fund
[ -d $DATA ] || { mkdir $DATA; chown postgres $DATA; pg $PG/initdb -D $DATA -A trust >$LOG-initdb.log; }
pg $PG/pg_ctl -D $DATA -o "-h localhost -p 5439 -k /tmp" -l $LOG-pg.log -w start
pg $PG/createdb -h localhost -p 5439 traffictv 2>/dev/null || true
node node_modules/.bin/parse-server --appId traffictv --masterKey traffictvMasterKey --port 1337 \
  --databaseURI postgres://postgres@localhost:5439/traffictv --allowClientClassCreation true >$LOG-parse.log 2>&1 &
echo $! >$LOG-parse.pid
for i in $(seq 60); do curl -sfo /dev/null http://localhost:1337/parse/health && exit 0; sleep 1; done
exit 1
