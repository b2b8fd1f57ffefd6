// Stand-in for Anko's AlertBuilder: Anko is not served here; only the members this app calls. Written
// in Java so that Kotlin callers can both assign `message = ..` inside `alert { }` and call
// `builder.setMessage(..)`.
package org.jetbrains.anko;

import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Gathers an alert's title, message and buttons; {@link #show()} builds and shows the dialog. */
public interface AlertBuilder<D extends DialogInterface> {

    Context getCtx();

    CharSequence getTitle();

    void setTitle(CharSequence title);

    CharSequence getMessage();

    void setMessage(CharSequence message);

    boolean isCancelable();

    void setCancelable(boolean cancelable);

    void positiveButton(String buttonText, Function1<? super DialogInterface, Unit> onClicked);

    void negativeButton(String buttonText, Function1<? super DialogInterface, Unit> onClicked);

    void neutralPressed(String buttonText, Function1<? super DialogInterface, Unit> onClicked);

    void onCancelled(Function1<? super DialogInterface, Unit> handler);

    D build();

    D show();
}
