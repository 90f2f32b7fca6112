package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import app.core.SafeDialogFragment;

import io.solmedor.subwayalarm.jp.R;

/**
 * Confirmation fragment with Yes and No buttons. This class is the click listener for both.
 */
public class ConfirmDialogFragment extends SafeDialogFragment implements OnClickListener {

    public static final String TAG2 = "b";
    private ConfirmListener listener;

    @Override
    public void K0(Bundle savedInstanceState) {
        super.K0(savedInstanceState);
    }

    @Override
    public View O0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cancel_confirm, container, false);

        Button button;

        button = (Button) view.findViewById(R.id.buttonNo);

        Button btYes = (Button) view.findViewById(R.id.buttonYes);

        button.setOnClickListener(this);
        btYes.setOnClickListener(this);

        return view;
    }

    @Override
    public void f1(){
        super.f1();
        // 全画面表示
        k2().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void i2() {
        super.i2();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog m2(Bundle savedInstanceState) {
        // The window feature is requested right after construction, because a feature must be
        // requested before any content is added.
        Dialog dialog = new Dialog(F());
        // タイトルなし
        dialog.requestWindowFeature(1);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Both buttons call i2() first. Only Yes then notifies the listener, and only if one is
        // set.
        switch (view.getId()) {
            case R.id.buttonNo: {
                i2();
                break;
            }
            case R.id.buttonYes: {
                i2();
                if (listener != null)
                    listener.onConfirm();
            }
        }

    }


    /**
     * With a null listener, Yes behaves exactly like No.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
