package auth;

/**
 * Dispatches an event to the given listener.
 */
interface EventDispatcher {
    /**
     * @param listener the listener to notify.
     */
    void dispatch(events.AuthEventListener listener, Object... args);
}
