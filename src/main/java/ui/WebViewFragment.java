/*
 * Shows a web page full screen with a title header and a back button that removes the fragment.
 * newInstance stores the title and link as arguments, and onCreate and onCreateView read them
 * back. The page loads with JavaScript on and without the cache. show adds the fragment under TAG
 * and remembers the manager, so onClick removes it through that same manager, or through the
 * activity's support manager when show was not used. The root view consumes every touch, so views
 * below the overlay get none.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.solmedor.subwayalarm.jp.R;

public class WebViewFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    public static final String TAG = "j";

    /**
     * The keys written here are the ones onCreate and onCreateView read back.
     */
    public static WebViewFragment newInstance(String title, String link) {
        WebViewFragment f = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("key_title", title);
        args.putString("key_weblink", link);

        f.setArguments(args);
        return f;
    }

    // Settings
    private WebView webView;
    /**
     * Set only by show. When it is null, the back button removes the fragment through the hosting
     * activity's manager instead.
     */
    private FragmentManager fragmentManager;

    // Header
    private TextView headerView;
    private String title;
    private String webLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        title = args.getString("key_title");
        webLink = args.getString("key_weblink");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_webview, container, false);

        // Set to prevent touch event to be passed through this fragment
        view.setOnTouchListener(this);

        // Initialize close button
        view.findViewById(R.id.imageViewBack).setOnClickListener(this);

        // Initialize header
        headerView = view.findViewById(R.id.textViewWebViewHeader);
        headerView.setText(title);

        webView = view.findViewById(R.id.webView);

        // This local shadows the field and falls back to an empty string when the key is missing.
        String webLink = getArguments().getString("key_weblink", "");

        // Configure webview settings
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);                          // Enable JavaScript
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);             // Do not load from cache

        webView.loadUrl(webLink);

        return view;
    }

    /**
     * A null manager does nothing and leaves the field unset. The fragment is added under TAG so
     * both dismiss methods can find it.
     */
    public void show(FragmentManager fragmentManager, int containerViewId) {
        if (fragmentManager != null) {
            this.fragmentManager = fragmentManager;
            fragmentManager.beginTransaction()
                    .add(containerViewId, this, TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void dismissFromActivity(FragmentActivity activity) {
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
            if (fragment != null) {
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void dismissFromManager(FragmentManager manager) {
        if (manager != null) {
            Fragment fragment = manager.findFragmentByTag(TAG);
            if (fragment != null) {
                manager.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    // View.OnClickListener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                if (fragmentManager != null) {
                    dismissFromManager(fragmentManager);
                } else {
                    dismissFromActivity(getActivity());
                }
                break;
        }
    }

    // View.OnTouchListener
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true; // prevent touch event to be passed down or up
    }
}
