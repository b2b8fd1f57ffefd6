// Stand-in for SpotsDialog (dmax.dialog): the served 0.7 has no Builder; only the members this app calls.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A blocking progress dialog: a spinner and a message. Made with {@link Builder}. */
public class SpotsDialog extends AlertDialog {

    private CharSequence mMessage;
    private TextView mMessageView;

    protected SpotsDialog(Context context, CharSequence message, boolean cancelable) {
        super(context);
        this.mMessage = message;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context c = getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                c.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        // A plain platform ProgressBar spinner; the dmax library's dialog shows a row of animated
        // dots here instead.
        root.addView(new ProgressBar(c));
        mMessageView = new TextView(c);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setPadding(0, pad / 2, 0, 0);
        mMessageView.setText(mMessage);
        root.addView(mMessageView);
        setView(root);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    public static class Builder {
        private Context context;
        private CharSequence message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.message = context != null ? context.getString(messageRes) : null;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            if (context == null) {
                throw new IllegalStateException("context is required: call setContext first");
            }
            return new SpotsDialog(context, message, cancelable);
        }
    }
}
