// Stand-in for the FRDialog library (not served by any registry here): a Dialog built either from
// a layout (CommonBuilder, views reached through getView) or as a title/message dialog with
// negative and positive buttons (MDBuilder); a button closes the dialog when it has no listener
// or its listener returns true.
package cn.jake.share.frdialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

public class FRDialog extends Dialog {

    private FRDialog(Context context, View content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
    }

    public View getView(int id) {
        return findViewById(id);
    }

    public static class CommonBuilder {
        private final Context context;
        private int layoutId;

        public CommonBuilder(Context context) {
            this.context = context;
        }

        public CommonBuilder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public FRDialog create() {
            return new FRDialog(context, LayoutInflater.from(context).inflate(layoutId, null));
        }
    }

    public static class MDBuilder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private FRDialogClickListener negativeListener;
        private String positiveText;
        private FRDialogClickListener positiveListener;
        private boolean cancelable = true;

        public MDBuilder(Context context) {
            this.context = context;
        }

        public MDBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MDBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MDBuilder setNegativeContentAndListener(String text, FRDialogClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public MDBuilder setPositiveContentAndListener(String text, FRDialogClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public MDBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        private int dp(int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }

        private TextView text(String text, int size, int color) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(size);
            view.setTextColor(color);
            return view;
        }

        public FRDialog show() {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(dp(24), dp(20), dp(24), dp(8));
            if (title != null) {
                TextView titleView = text(title, 18, 0xFF333333);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setPadding(0, 0, 0, dp(12));
                root.addView(titleView);
            }
            if (message != null) {
                root.addView(text(message, 16, 0xFF666666));
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(0, dp(16), 0, 0);
            root.addView(buttons);
            FRDialog dialog = new FRDialog(context, root);
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener));
            }
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }

        private TextView button(final FRDialog dialog, String label, final FRDialogClickListener listener) {
            TextView button = text(label, 16, 0xFF3F9BF5);
            button.setPadding(dp(16), dp(10), dp(16), dp(10));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || listener.onDialogClick(v)) {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
