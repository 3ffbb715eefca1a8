/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInOptions). Here
 * it only records what the app asks for (an id token for a web client id, the email, the id),
 * which the GoogleSignInClient stand-in puts into its sign-in Intent.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(null, false, false);

    final String serverClientId;
    final boolean requestEmail;
    final boolean requestId;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail, boolean requestId) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
        this.requestId = requestId;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean requestEmail;
        private boolean requestId;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
            this.requestEmail = options.requestEmail;
            this.requestId = options.requestId;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            this.requestEmail = true;
            return this;
        }

        public Builder requestId() {
            this.requestId = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, requestEmail, requestId);
        }
    }
}
