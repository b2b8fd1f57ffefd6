package com.obnolor.kt.baselibrary.ui.roomAlertDialog;

/**
 * Callback that RoomAlert runs when its cancel button is clicked, just before it dismisses.
 */
public interface RoomAlertCancel {
    void onCancel();
}
