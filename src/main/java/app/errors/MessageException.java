/*
 * An exception type that only hands a message to AppException's constructor.
 */
package app.errors;

import common.AppException;

public class MessageException extends AppException {
    public MessageException(String msg) {
        super(msg);
    }
}
