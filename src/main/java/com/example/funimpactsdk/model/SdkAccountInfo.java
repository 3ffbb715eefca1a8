package com.example.funimpactsdk.model;

/**
 * One saved login (account name or email, and its password). SdkPreferencesUtils keeps a list of
 * these as Gson JSON in SharedPreferences, newest first.
 */
public class SdkAccountInfo {
    /**
     * account : player@example.com
     * password : secret123
     */

    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
