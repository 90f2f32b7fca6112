/*
 * A DialogFragment whose dismiss and show swallow IllegalStateException, which fragment operations
 * throw after state is saved, so calls at such lifecycle moments do nothing instead of crashing.
 */
package app.core;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.debug.AppInfo;
import app.debug.Logger;

public class SafeDialogFragment extends DialogFragment {
    private static final String TAG = "b";

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            // ignore
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // commit, not commitAllowingStateLoss, so a commit after state save throws, is caught
            // below and leaves the dialog unshown.
            transaction.commit();
        } catch (IllegalStateException e) {
            if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "Exception " + e);
        }
    }
}
