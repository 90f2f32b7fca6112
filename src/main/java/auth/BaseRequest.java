/*
 * Cloneable base for API option objects; subclasses must implement clone, and pending starts
 * false.
 */
package auth;

import api.ApiDefinition;

public abstract class BaseRequest
implements ApiDefinition.Options,
Cloneable {
    boolean pending = false;

    @Override
    public abstract Object clone() throws CloneNotSupportedException;
}
