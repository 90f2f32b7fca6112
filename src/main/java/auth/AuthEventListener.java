package auth;

/**
 * Marker interface without members.
 */
public interface AuthEventListener {
}
