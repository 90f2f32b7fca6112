/*
 * Runs posted Runnables and Messages either on the main looper or on its own HandlerThread, chosen
 * by ThreadMode at construction. start must come first: it starts the worker thread if there is
 * one, builds the Handler and sets running; until then the post methods return false and the send
 * methods do nothing. Each message goes to the optional callback and, if that is absent or returns
 * false, to onMessage for subclasses. stop clears running and quits the worker thread.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.debug.Logger;

public class ThreadHandler {
    public enum ThreadMode {
        MAIN,
        WORK
    }

    private HandlerThread thread;
    private Handler handler;
    private String name;
    private Handler.Callback callback;
    /**
     * Volatile because only start and stop take the lock while post and send read it from any
     * thread.
     */
    private volatile boolean running;

    /**
     * Reports every message as handled, even when it is dropped because running is false; posted
     * Runnables never reach this callback, since Handler runs them directly.
     */
    private Handler.Callback internalCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (running) {
                if (callback == null || !callback.handleMessage(msg)) {
                    onMessage(msg);
                }
            }
            return true;
        }
    };

    public ThreadHandler(ThreadMode mode, String name) {
        this(mode, name, null);
    }

    public ThreadHandler(ThreadMode mode, String name, Handler.Callback callback) {
        this.callback = callback;
        switch (mode) {
            case MAIN: {
                // Named after the creating thread; messages run on the main looper
                this.name = name + "@" + Thread.currentThread().getName();
                break;
            }
            case WORK: {
                // Create a thread and execute the task on that thread
                thread = new HandlerThread(name);
                // The thread id keeps instances with the same name apart, e.g. "gps" becomes
                // "gps-57".
                this.name = name + "-" + thread.getId();
                thread.setName(this.name);
                break;
            }
        }
    }

    private boolean enqueue(Runnable task, long delay) {
        if (running) {
            // A delay of zero or less posts at once; the result is the Handler's, false when its
            // looper is quitting.
            if (0 < delay) {
                return handler.postDelayed(task, delay);
            } else {
                return handler.post(task);
            }
        } else {
            return false;
        }
    }

    /**
     * Get handler.
     * @return the INTERNAL handler, do with care !!!
     */
    public Handler getHandler() {
        return handler;
    }

    protected void onMessage(Message msg) {
    }

    public boolean post(NamedRunnable task) {
        return enqueue(task, 0);
    }

    public boolean postDelayed(Runnable task, long delay) {
        return enqueue(task, delay);
    }

    public boolean postDelayedTask(NamedRunnable task, long delay) {
        return enqueue(task, delay);
    }

    public void removeCallbacks(Runnable task) {
        if (handler != null) {
            handler.removeCallbacks(task);
        }
    }

    public void removeMessages(int type) {
        if (handler != null) {
            handler.removeMessages(type);
        }
    }

    public void sendEmptyMessage(int type) {
        sendMessageInternal(type, 0, 0, null, 0);
    }

    public void sendMessage(int type, int value1) {
        // arg2 is -1 here but 0 in the other send helpers.
        sendMessageInternal(type, value1, -1, null, 0);
    }

    public void sendMessageInternal(int type, int arg1, int arg2, Object obj, long delay) {
        if (running) {
            Message msg = handler.obtainMessage(type, arg1, arg2, obj);
            if (0 < delay) {
                handler.sendMessageDelayed(msg, delay);
            } else {
                handler.sendMessage(msg);
            }
        }
    }

    public void sendMessageWithObject(int what, Object obj) {
        sendMessageInternal(what, 0, 0, obj, 0);
    }

    public void sendMessageDelayed(int type, long delay) {
        sendMessageInternal(type, 0, 0, null, delay);
    }

    synchronized public void start() {
        // start the thread (if this is a worker)
        if (thread != null) {
            thread.start();

            // link a new handler to the worker thread
            handler = new Handler(thread.getLooper(), internalCallback);
        } else {
            // link a new handler to the main looper
            handler = new Handler(Looper.getMainLooper(), internalCallback);
        }

        running = true;
    }

    synchronized public void stop() {
        // Cleared first so messages still queued are dropped by internalCallback; Runnables
        // already queued are not checked against it.
        running = false;

        if (thread != null) {
            // quit returns false when the thread is not alive, e.g. stop without start; the
            // reference is dropped either way.
            if (!thread.quit()) {
                Logger.warn("AFHandler", name + " failed to quit");
            }
            thread = null;
        }
    }

}
