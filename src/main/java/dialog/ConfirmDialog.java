/*
 * Confirmation dialog with a message, an optional title and up to two text buttons, configured
 * through its nested builder. The builder collects settings, and build() copies them into the
 * dialog's fields. onCreate later reads those fields to fill the dialog_base layout and wire the
 * buttons. A button with no listener dismisses the dialog; with a listener, the listener receives
 * the dialog and decides whether to dismiss it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.solmedor.subwayalarm.jp.R;

public class ConfirmDialog extends Dialog {

    private boolean showNegative, showPositive;
    private String title, message, negativeText, positiveText;

    private ConfirmListener positiveListener;
    private NegativeListener negativeListener;

    private boolean cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);

        TextView titleTextView = findViewById(R.id.textViewTitle);
        TextView messageTextView = findViewById(R.id.textViewDesc);
        TextView negativeTextView = findViewById(R.id.textViewNegative);
        TextView positiveTextView = findViewById(R.id.textViewPositive);

        // All view setup is skipped without a context, while cancelable is still applied below.
        if (getContext() != null) {
            if (showNegative) {
                negativeTextView.setVisibility(View.VISIBLE);
                // Null button text falls back to the R.string.no and R.string.yes resources.
                if (negativeText != null)
                    negativeTextView.setText(negativeText);
                else
                    negativeTextView.setText(getContext().getString(R.string.no));
            } else {
                negativeTextView.setVisibility(View.GONE);
            }

            if (showPositive) {
                positiveTextView.setVisibility(View.VISIBLE);
                if (positiveText != null)
                    positiveTextView.setText(positiveText);
                else
                    positiveTextView.setText(getContext().getString(R.string.yes));
            } else {
                positiveTextView.setVisibility(View.GONE);
            }

            // A null title hides the title view entirely rather than showing an empty row.
            if (title != null) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
            } else {
                titleTextView.setVisibility(View.GONE);
            }

            messageTextView.setText(message);

            // Clicks do not dismiss on their own when a listener is set, so a listener that never
            // calls dismiss() leaves the dialog open.
            positiveTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null)
                        positiveListener.onClick(ConfirmDialog.this);
                    else
                        ConfirmDialog.this.dismiss();
                }
            });

            negativeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null)
                        negativeListener.onClick(ConfirmDialog.this);
                    else
                        ConfirmDialog.this.dismiss();
                }
            });
        }
        setCancelable(cancelable);
    }

    /**
     * Collects settings with defaults: both buttons shown, no title, default button texts, and
     * cancelable. Each setter returns the builder for chaining.
     */
    public static class ConfirmDialogBuilder {

        private final Context context;
        private boolean showNegative = true, showPositive = true;
        private String title = null, message;
        private String negativeText = null, positiveText = null;

        private ConfirmListener positiveListener;
        private NegativeListener negativeListener;

        /**
         * Cancelable by default, so the back key closes the dialog unless setCancelable(false) is
         * used.
         */
        private boolean cancelable = true;

        /**
         * The message is required here; it is passed to the message view without a null check.
         */
        public ConfirmDialogBuilder(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        public ConfirmDialogBuilder setShowNegative(boolean showNegative) {
            this.showNegative = showNegative;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public ConfirmDialogBuilder setPositiveListener(ConfirmListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeListener(NegativeListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call returns a new dialog holding a copy of the current settings, so later setter
         * calls do not change dialogs already built.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }

    /**
     * Private, so dialogs come only from the builder. The transparent window background leaves
     * only the inflated layout's own background visible.
     */
    private ConfirmDialog(ConfirmDialogBuilder builder) {
        super(builder.context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        showNegative = builder.showNegative;
        showPositive = builder.showPositive;
        title = builder.title;
        message = builder.message;
        negativeText = builder.negativeText;
        positiveText = builder.positiveText;

        positiveListener = builder.positiveListener;
        negativeListener = builder.negativeListener;

        cancelable = builder.cancelable;
    }

    /**
     * Receives the dialog so the handler can dismiss it or keep it open.
     */
    public interface ConfirmListener {
        void onClick(ConfirmDialog dialog);
    }

    public interface NegativeListener {
        //ボタンがクリックされた時に呼び出されます。
        void onClick(ConfirmDialog dialog);
    }


}
