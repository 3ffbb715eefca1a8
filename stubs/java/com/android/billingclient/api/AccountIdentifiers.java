/*
 * Stand-in for Google Play Billing (com.android.billingclient.api.AccountIdentifiers). Here it
 * holds the obfuscated account id a billing flow was launched with.
 */
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
