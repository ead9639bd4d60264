// Stand-in for the AWS Mobile Client's tokens (the sign-in service can't be reached here): the id token.
package com.amazonaws.mobile.client.results;

import java.util.Date;

/**
 * This holds only the id token, while the real class also holds access and refresh tokens.
 */
public class Tokens {
    public static class Token {
        private final String tokenString;
        private final Date expiration;

        public Token(String tokenString, Date expiration) {
            this.tokenString = tokenString;
            this.expiration = expiration;
        }

        public String getTokenString() {
            return tokenString;
        }

        public Date getExpiration() {
            return expiration;
        }
    }

    private final Token idToken;

    public Tokens(Token idToken) {
        this.idToken = idToken;
    }

    public Token getIdToken() {
        return idToken;
    }
}
