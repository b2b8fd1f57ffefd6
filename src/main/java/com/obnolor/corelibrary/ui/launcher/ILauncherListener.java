package com.obnolor.corelibrary.ui.launcher;

/**
 * Told when the launcher (splash or first-launch scroll pages) is done, with whether the user is
 * signed in.
 */
public interface ILauncherListener {

    void onLauncherFinish(boolean signedIn);
}
