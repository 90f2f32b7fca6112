/*
 * A checked exception with a message and an optional cause. JsonHttpClient passes its message to
 * onError.
 */
package auth;

public class AuthTaskException extends Exception {

    public AuthTaskException(String message) {
        super(message);
    }

    public AuthTaskException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
