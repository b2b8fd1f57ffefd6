/*
 * Centered confirm/cancel dialog whose content view and buttons are created by the nested Builder
 * from a fixed layout. Builder setters fill in and reveal the title, description and button views
 * and record the callbacks, and build hands the views and callbacks to the private constructor.
 * onCreate then sets the content, sizes and dims the window, and wires each button to run its
 * callback, if there is one, and then dismiss. A builder is obtained through the static build
 * method or the Builder constructor.
 */
package com.obnolor.kt.baselibrary.ui.roomAlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.kt.baselibrary.R;

public class RoomAlert extends Dialog {

    private Context context;
    /**
     * Content view inflated by the builder and set as the dialog's layout in onCreate.
     */
    private View view;
    private AppCompatTextView confirm, cancel;
    private RoomAlertSuccess successMethod;
    private RoomAlertCancel cancelMethod;

    /**
     * Only references are copied, so text or visibility set through the builder after build still
     * reaches this dialog's views.
     */
    private RoomAlert(Builder builder) {
        super(builder.context);
        this.view = builder.view;
        this.context = builder.context;
        this.confirm = builder.confirm;
        this.cancel = builder.cancel;
        this.successMethod = builder.successMethod;
        this.cancelMethod = builder.cancelMethod;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs when the dialog is first created for showing, so the builder's view
        // becomes the content only at that point.
        setContentView(this.view);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // A transparent window background lets the layout draw its own background in place of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is fixed at 290 by 150 dp, converted through DimenUtil.dip2px for this
        // context.
        lp.width = DimenUtil.dip2px(this.context, 290.0F);
        lp.height = DimenUtil.dip2px(this.context, 150.0F);
        // This is a plain assignment, not an OR, so any window flag set earlier is cleared.
        lp.flags = 2;
        // Dims content behind the dialog to half strength on the 0 to 1 scale.
        lp.dimAmount = 0.5F;
        window.setAttributes(lp);
        // The callback runs before dismiss, and a missing callback still dismisses the dialog.
        this.confirm.setOnClickListener((view) -> {
            if (this.successMethod != null) {
                this.successMethod.onSuccess();
            }
            dismiss();
        });
        // Only clicks on the cancel view reach this listener; other ways of closing the dialog
        // skip cancelMethod.
        this.cancel.setOnClickListener((view) -> {
            if (this.cancelMethod != null) {
                this.cancelMethod.onCancel();
            }
            dismiss();
        });
    }

    /**
     * Inflates the layout once in its constructor and edits those widgets directly, so each setter
     * changes the view at once instead of storing a value.
     */
    public static final class Builder {
        private Context context;
        private View view;
        /**
         * title and description are never passed to the dialog; they are reached only through
         * view.
         */
        private AppCompatTextView title, description, confirm, cancel;
        private RoomAlertSuccess successMethod;
        private RoomAlertCancel cancelMethod;

        public Builder(Context context) {
            this.context = context;
            // Inflated with no parent; the lookups below need the layout to contain all four ids,
            // or the fields stay null and the setters throw.
            this.view = View.inflate(context, R.layout.core_base_dialog_alert, null);
            this.title = this.view.findViewById(R.id.tv_alert_dialog_title);
            this.description = this.view.findViewById(R.id.tv_alert_dialog_description);
            this.confirm = this.view.findViewById(R.id.tv_dialog_confirm);
            this.cancel = this.view.findViewById(R.id.tv_dialog_cancel);
        }

        public Builder setTitle(String title) {
            this.title.setText(title);
            // Visibility is forced to VISIBLE whatever the layout's initial state is.
            this.title.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setDescription(String desc) {
            this.description.setText(desc);
            this.description.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setConfirm(String confirm) {
            this.confirm.setText(confirm);
            this.confirm.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel.setText(cancel);
            this.cancel.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Shows the button and records the callback but keeps the layout's text; calling any
         * confirm overload again replaces the earlier callback.
         */
        public Builder setConfirm(RoomAlertSuccess onAlertSuccess) {
            this.confirm.setVisibility(View.VISIBLE);
            this.successMethod = onAlertSuccess;
            return this;
        }

        public Builder setCancel(RoomAlertCancel onAlertCancel) {
            this.cancel.setVisibility(View.VISIBLE);
            this.cancelMethod = onAlertCancel;
            return this;
        }

        public Builder setConfirm(String confirm, RoomAlertSuccess onAlertSuccess) {
            this.confirm.setText(confirm);
            this.confirm.setVisibility(View.VISIBLE);
            this.successMethod = onAlertSuccess;
            return this;
        }

        public Builder setCancel(String cancel, RoomAlertCancel onAlertCancel) {
            this.cancel.setText(cancel);
            this.cancel.setVisibility(View.VISIBLE);
            this.cancelMethod = onAlertCancel;
            return this;
        }

        /**
         * Each call makes a new dialog over the same inflated view and button widgets.
         */
        public RoomAlert build() {
            return new RoomAlert(this);
        }

    }

    /**
     * Shortcut for new Builder(context), for example
     * RoomAlert.build(ctx).setTitle(t).setConfirm(ok, cb).build().
     */
    public static Builder build(Context context) {
        return new Builder(context);
    }
}
