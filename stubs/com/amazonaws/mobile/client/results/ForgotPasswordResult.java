// Stand-in for the AWS Mobile Client's forgot-password result (the sign-in service can't be reached here).
package com.amazonaws.mobile.client.results;

/**
 * This is empty, while the real result reports a state.
 */
public class ForgotPasswordResult {
}
