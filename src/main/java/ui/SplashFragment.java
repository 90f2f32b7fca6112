package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import io.solmedor.subwayalarm.jp.R;

/**
 * Full-screen splash layer that blocks touches. Its progress indicators appear only once
 * showProgress is called.
 */
public class SplashFragment extends Fragment
        implements View.OnTouchListener {

    public static final String TAG = "h";

    private ImageView logoView;
    private TextView progressTextView;
    private CircularProgressView progressView;

    /**
     * Set only by showProgress, and only when the fragment is in its isAdded() state.
     */
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        view.setOnTouchListener(this);
        logoView = view.findViewById(R.id.imageViewLogo);
        progressTextView = view.findViewById(R.id.textViewProgress);
        progressView = view.findViewById(R.id.progressView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showProgress() {
        // The isAdded() guard matters because the view fields are assigned in onCreateView. Calling
        // this before a view exists would touch null fields, so in that case the call does nothing
        // and loaded stays false.
        if (isAdded()) {
            progressTextView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            loaded = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
