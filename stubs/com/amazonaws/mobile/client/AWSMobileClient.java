// Stand-in for the AWS Mobile Client sign-in service (it can't be reached here): accounts in memory.
package com.amazonaws.mobile.client;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.Tokens;
import com.amazonaws.mobile.client.results.UserCodeDeliveryDetails;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accounts are keyed by username (the email). Callbacks run on the calling thread. The id token is
 * the URL-safe Base64 (no padding) of the JSON {"sub", "email", "preferred_username", "exp"}.
 */
public class AWSMobileClient {

    private static class Account {
        final String uid = UUID.randomUUID().toString();
        final Map<String, String> attributes = Collections.synchronizedMap(new HashMap<>());
        final String username;
        volatile String password;
        volatile String resetCode;

        Account(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    private static AWSMobileClient instance;

    private final Map<String, Account> accounts = Collections.synchronizedMap(new HashMap<>());
    private final List<UserStateListener> listeners = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile Account signedIn;

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) {
            instance = new AWSMobileClient();
        }
        return instance;
    }

    /**
     * The context is ignored and no configuration is read, unlike the real client, which loads its
     * configuration first.
     */
    public void initialize(Context context, Callback<UserStateDetails> callback) {
        callback.onResult(new UserStateDetails(signedIn != null ? UserState.SIGNED_IN : UserState.SIGNED_OUT));
    }

    public void addUserStateListener(UserStateListener listener) {
        listeners.add(listener);
    }

    public void signUp(String username, String password, Map<String, String> attributes,
                       Map<String, String> validationData, Callback<SignUpResult> callback) {
        Account account = new Account(username, password);
        if (attributes != null) {
            account.attributes.putAll(attributes);
        }
        if (username == null || password == null || accounts.putIfAbsent(username, account) != null) {
            callback.onError(new Exception("Sign-up refused: the username is missing or taken, or the password is missing."));
            return;
        }
        // The account always counts as confirmed here, and validationData is ignored; the real
        // service can leave it unconfirmed and send a confirmation code.
        callback.onResult(new SignUpResult(true));
    }

    public void signIn(String username, String password, Map<String, String> validationData,
                       Callback<SignInResult> callback) {
        Account account = accounts.get(username);
        if (account == null || !account.password.equals(password)) {
            callback.onError(new Exception("Incorrect username or password."));
            return;
        }
        signedIn = account;
        // Always DONE here; the real client can instead ask for an MFA code or a new password.
        callback.onResult(new SignInResult(SignInResult.SignInState.DONE));
        tell(UserState.SIGNED_IN);
    }

    public void getTokens(Callback<Tokens> callback) {
        Account account = signedIn;
        if (account == null) {
            callback.onError(new Exception("Nobody is signed in."));
            return;
        }
        long exp = System.currentTimeMillis() / 1000 + 3600;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", account.uid);
        claims.addProperty("email", account.username);
        claims.addProperty("preferred_username", account.attributes.get("preferred_username"));
        claims.addProperty("exp", exp);
        // This bare payload is unsigned; the real id token is a signed JWT of header, payload and
        // signature.
        String token = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        callback.onResult(new Tokens(new Tokens.Token(token, new Date(exp * 1000))));
    }

    public void updateUserAttributes(Map<String, String> attributes,
                                     Callback<List<UserCodeDeliveryDetails>> callback) {
        Account account = signedIn;
        if (account == null) {
            callback.onError(new Exception("Nobody is signed in."));
            return;
        }
        account.attributes.putAll(attributes);
        // No verification code is sent here; the real client can report one sent for a changed
        // email or phone.
        callback.onResult(new ArrayList<>());
    }

    /** The code that would be mailed is written to the log (tag AWSMobileClient). */
    public void forgotPassword(String username, Callback<ForgotPasswordResult> callback) {
        Account account = accounts.get(username);
        if (account == null) {
            callback.onError(new Exception("No account " + username + "."));
            return;
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        account.resetCode = code;
        Log.i("AWSMobileClient", "Password reset code for " + username + ": " + code);
        callback.onResult(new ForgotPasswordResult());
    }

    public void confirmForgotPassword(String password, String code, Callback<ForgotPasswordResult> callback) {
        Account match = null;
        synchronized (accounts) {
            for (Account account : accounts.values()) {
                if (code != null && code.equals(account.resetCode)) {
                    match = account;
                }
            }
        }
        if (match == null || password == null) {
            callback.onError(new Exception("Invalid code or missing password."));
            return;
        }
        match.password = password;
        match.resetCode = null;
        callback.onResult(new ForgotPasswordResult());
    }

    public void signOut() {
        signedIn = null;
        tell(UserState.SIGNED_OUT);
    }

    private void tell(UserState state) {
        for (UserStateListener listener : listeners) {
            listener.onUserStateChanged(new UserStateDetails(state));
        }
    }
}
