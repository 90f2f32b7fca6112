/*
 * Minimal queue contract; poll declares a checked Exception that callers must handle.
 */
package app.queue;

public interface SimpleQueue<T> {
    void clear();

    boolean isEmpty();

    boolean offer(T t);

    T poll() throws Exception;
}
