/*
 * Adds a per-index priority lookup to the SimpleQueue operations.
 */
package app.queue;

public interface IndexedQueue<T> extends SimpleQueue<T> {
    int getPriority(int i);
}
