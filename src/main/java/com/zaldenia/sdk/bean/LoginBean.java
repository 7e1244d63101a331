/*
 * Holds a login reply in read-only fields; with no setters, values can only arrive by
 * deserialization or reflection.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;

/**
 * Login response. account_type: 1 e-mail, 2 guest, 3 Facebook; new_user is 1 for a new account.
 */
public class LoginBean implements Serializable {

    private String uuid;
    private String username;
    private String email;
    private String login_token;
    private int account_type;
    /**
     * Check it with == 1; any other value, including the int default 0 when it is never set, means
     * an existing account.
     */
    private int new_user;

    public String getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getLogin_token() {
        return login_token;
    }

    public int getAccount_type() {
        return account_type;
    }

    public int getNew_user() {
        return new_user;
    }
}
