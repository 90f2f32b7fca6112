/*
 * Runnable base whose run calls doWork; a non-null constructor name is appended to the default,
 * giving e.g. "AFRunnable:sync".
 */
package app.core;

public abstract class NamedRunnable implements Runnable {
    protected String name = "AFRunnable";
    private int priority = -1;

    public NamedRunnable() {
    }

    public NamedRunnable(String name) {
        if (name != null) {
            this.name += ":" + name;
        }
    }

    public void run() {
        doWork();
    }

    protected abstract void doWork();
}
