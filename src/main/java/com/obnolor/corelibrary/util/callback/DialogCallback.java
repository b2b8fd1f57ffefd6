/*
 * One-method callback; onSuccess takes no arguments and returns nothing.
 */
package com.obnolor.corelibrary.util.callback;

public interface DialogCallback {

    void onSuccess();

}
