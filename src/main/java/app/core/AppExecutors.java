/*
 * Lazily provides one shared background executor (the AsyncTask thread pool) and one main-looper
 * Handler, each created on first use under a shared lock, so code can run work off the main thread
 * and post results back to it.
 */
package app.core;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class AppExecutors {
    public static Executor executor;
    private static final Object lock = new Object();
    public static Handler mainHandler;

    public static void runInBackground( Runnable cmd ) {
        getExecutor().execute(cmd);
    }

    public static Executor getExecutor() {
        synchronized (lock) {
            if (executor == null) {
                // Reuses the platform's shared pool rather than creating threads; a value already
                // assigned to the public field is kept.
                executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }
        }
        return executor;
    }

    public static Handler getMainHandler() {
        synchronized( lock )
        {
            if( mainHandler == null )
                mainHandler = new Handler( Looper.getMainLooper() );
        }
        return mainHandler;
    }

    public static void postToMainThread(final Runnable cmd) {
        AppExecutors.getMainHandler().post(cmd);
    }
}
