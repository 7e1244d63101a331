package com.pellalix.channelagent;

import java.util.HashMap;
import java.util.Map;

/**
 * The login result handed to the game: an error (null on success), the account id, the token and
 * extra channel values.
 */
public class LoginData {
    private String error;
    /**
     * Account id and token start as "" rather than null, so their getters return null only when
     * null is set.
     */
    private String accountId = "";
    private String token = "";
    private final Map<String, String> customMap = new HashMap<String, String>();

    public void SetError(String error) { this.error = error; }
    public String GetError() { return error; }

    public void SetAccountId(String accountId) { this.accountId = accountId; }
    public String GetAccountId() { return accountId; }

    public void SetToken(String token) { this.token = token; }
    public String GetToken() { return token; }

    public void AddCustomMap(String key, String value) { customMap.put(key, value); }
    /**
     * Returns the live map, not a copy, so changes to it show in this object.
     */
    public Map<String, String> GetCustomMap() { return customMap; }
}
