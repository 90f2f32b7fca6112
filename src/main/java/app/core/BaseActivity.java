/*
 * Lets subclasses check the activity is neither finishing nor destroyed before touching UI.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected boolean isUsable() {
        return !isFinishing() && !isDestroyed();
    }
}
