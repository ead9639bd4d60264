// Stand-in for the AWS Mobile Client's sign-up result (the sign-in service can't be reached here).
package com.amazonaws.mobile.client.results;

/**
 * This lacks the real class's code delivery details.
 */
public class SignUpResult {
    private final boolean confirmed;

    public SignUpResult(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean getConfirmationState() {
        return confirmed;
    }
}
