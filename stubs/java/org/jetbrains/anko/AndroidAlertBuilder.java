// Stand-in for Anko's AndroidAlertBuilder: Anko is not served here; builds a platform AlertDialog.
package org.jetbrains.anko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** An {@link AlertBuilder} over a platform {@link AlertDialog.Builder}. */
public class AndroidAlertBuilder implements AlertBuilder<DialogInterface> {

    private final Context ctx;
    private final AlertDialog.Builder builder;
    private CharSequence title;
    private CharSequence message;
    private boolean cancelable = true;

    public AndroidAlertBuilder(Context ctx) {
        this.ctx = ctx;
        this.builder = new AlertDialog.Builder(ctx);
    }

    @Override
    public Context getCtx() {
        return ctx;
    }

    @Override
    public CharSequence getTitle() {
        // This returns the stored title; Anko's builder has no readable title, message or
        // cancelable flag and throws when one is read.
        return title;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        builder.setTitle(title);
    }

    @Override
    public CharSequence getMessage() {
        return message;
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        builder.setMessage(message);
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        builder.setCancelable(cancelable);
    }

    @Override
    public void positiveButton(String buttonText, Function1<? super DialogInterface, Unit> onClicked) {
        builder.setPositiveButton(buttonText, (dialog, which) -> onClicked.invoke(dialog));
    }

    @Override
    public void negativeButton(String buttonText, Function1<? super DialogInterface, Unit> onClicked) {
        builder.setNegativeButton(buttonText, (dialog, which) -> onClicked.invoke(dialog));
    }

    @Override
    public void neutralPressed(String buttonText, Function1<? super DialogInterface, Unit> onClicked) {
        builder.setNeutralButton(buttonText, (dialog, which) -> onClicked.invoke(dialog));
    }

    @Override
    public void onCancelled(Function1<? super DialogInterface, Unit> handler) {
        builder.setOnCancelListener(handler::invoke);
    }

    @Override
    public AlertDialog build() {
        return builder.create();
    }

    @Override
    public AlertDialog show() {
        return builder.show();
    }
}
