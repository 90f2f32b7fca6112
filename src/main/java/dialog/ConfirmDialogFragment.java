/*
 * Yes/No confirmation shown as a title-less, full-screen dialog fragment. onCreateDialog supplies
 * the bare window, and onCreateView fills it with the dialog_cancel_confirm layout and routes both
 * buttons to onClick. Only a Yes click reaches the listener set through setListener.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import app.core.SafeDialogFragment;

import io.solmedor.subwayalarm.jp.R;

public class ConfirmDialogFragment extends SafeDialogFragment implements OnClickListener {

    public static final String TAG = "b";
    /**
     * Held only in this field, not in the arguments, so a fragment recreated by the system has no
     * listener and Yes then only dismisses.
     */
    private ConfirmListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cancel_confirm, container, false);

        Button noButton = view.findViewById(R.id.buttonNo);

        Button yesButton = view.findViewById(R.id.buttonYes);

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume(){
        // The fullscreen flag is reapplied on every resume, once the dialog window exists.
        super.onResume();
        // 全画面表示
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // タイトルなし
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Both buttons call dismiss() first. Only Yes then notifies the listener, and only if one is
        // set.
        switch (view.getId()) {
            case R.id.buttonNo: {
                dismiss();
                break;
            }
            case R.id.buttonYes: {
                // Dismiss runs before onConfirm, so the listener sees the dialog already closing.
                // As the last case it needs no break.
                dismiss();
                if (listener != null)
                    listener.onConfirm();
            }
        }

    }


    public void setListener(ConfirmListener listener) {
        // May be null; onClick checks it before calling.
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
