/*
 * Single-method callback that receives an error as a string message.
 */
package auth;

public interface ErrorListener {
    void onError(String str);
}
