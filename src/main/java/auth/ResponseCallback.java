/*
 * Adds a typed success method to ErrorListener, so each request callback handles both outcomes.
 */
package auth;

public interface ResponseCallback<T> extends ErrorListener {
    void onSuccess(T result);
}
