// Stand-in for the AWS Mobile Client's sign-in result (the sign-in service can't be reached here).
package com.amazonaws.mobile.client.results;

public class SignInResult {
    /**
     * This has fewer states than the real enum, such as CUSTOM_CHALLENGE.
     */
    public enum SignInState {
        DONE,
        SMS_MFA,
        NEW_PASSWORD_REQUIRED
    }

    private final SignInState signInState;

    public SignInResult(SignInState signInState) {
        this.signInState = signInState;
    }

    public SignInState getSignInState() {
        return signInState;
    }
}
