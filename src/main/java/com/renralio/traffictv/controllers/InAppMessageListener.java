package com.renralio.traffictv.controllers;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.moe.pushlibrary.models.InAppMessage;

/**
 * Listener for in-app message callbacks.
 */
public interface InAppMessageListener {
    /**
     * Called when an in-app message is displayed to the user.
     * @param message InApp of type {@link InAppMessage}
     */
    void onInAppShown(InAppMessage message);

    /**
     * Decides whether the given in-app message is shown.
     * @param inAppMessage InApp of type {@link InAppMessage}
     */
    boolean showInAppMessage(InAppMessage inAppMessage);


    /**
     * Called when an in-app message is closed.
     * @param message InApp of type {@link InAppMessage}
     */
    void onInAppClosed(InAppMessage message);

    /**
     * Called when an in-app message is clicked.
     */
    @Deprecated
    boolean onInAppClick(@Nullable String customAction,
                         @Nullable Bundle jsonValues, @Nullable Uri deepLinkUri);
}
