package auth;

/**
 * Checks that a state is present and accepted by a policy.
 */
public final class AuthCheck {

    private final AuthState state;
    private final AuthPolicy policy;

    public AuthCheck(AuthState state, AuthPolicy policy) {
        this.state = state;
        this.policy = policy;
    }

    /**
     * Check if the state is present and the policy accepts its value.
     */
    final boolean isSatisfied() {
        // The policy is asked only when the state is present, so it never receives the value of an
        // absent state.
        return state.isPresent() && policy.accepts(state.getValue());
    }
}
