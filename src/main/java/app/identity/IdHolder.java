package app.identity;

import com.google.android.gms.tasks.Task;

/**
 * Implemented by types that expose an identifier wrapped in a Task.
 */
public interface IdHolder {
    Task<String> getId();
}
