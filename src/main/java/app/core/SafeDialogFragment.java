package app.core;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.debug.AppInfo;
import debug.Logger;

/**
 * Dialog fragment whose dismiss and show swallow IllegalStateException instead of crashing.
 */
public class SafeDialogFragment extends DialogFragment {
    private static final String TAG = "b";

    /**
     * IllegalStateException from the superclass is dropped, so a dismiss that throws does nothing.
     */
    @Override
    public void i2() {
        try {
            super.i2();
        } catch (IllegalStateException e) {
            // ignore
        }
    }

    /**
     * Adds this fragment through a transaction; if that throws, the exception is logged only when
     * debug is on and the dialog is not shown.
     */
    @Override
    public void s2(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.l();
            transaction.add(this, tag);
            transaction.f();
        } catch (IllegalStateException e) {
            if (AppInfo.isDebugEnabled()) Logger.debug(TAG, "Exception " + e);
        }
    }
}
