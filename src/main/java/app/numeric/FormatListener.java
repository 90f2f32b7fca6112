/*
 * Callback interface for reporting format errors with a character offset and for receiving ratio,
 * mode and limit updates.
 */
package app.numeric;

import formatting.FormatMode;

public interface FormatListener {

    void reportError(formatsupport.FormatContext context, String message, int charOffset);

    void setRatio(float ratio, FormatMode mode);

    void setMode(FormatMode mode);

    void setLimit(long limit);
}
