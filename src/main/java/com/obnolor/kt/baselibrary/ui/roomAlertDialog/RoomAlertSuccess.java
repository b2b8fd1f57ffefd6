package com.obnolor.kt.baselibrary.ui.roomAlertDialog;

/**
 * Callback that RoomAlert runs when its confirm button is clicked, just before it dismisses.
 */
public interface RoomAlertSuccess {
    void onSuccess();
}
