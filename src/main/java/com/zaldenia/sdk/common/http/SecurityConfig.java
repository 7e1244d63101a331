/*
 * Holds a fixed key string constant for the HTTP layer.
 */
package com.zaldenia.sdk.common.http;

public class SecurityConfig {
    /**
     * Newline characters join the segments, so the value contains line breaks exactly as written.
     */
    public static final String RSA_PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMoyqxhCcXDxzQUMnPxqjAY+R8\n" +
            "7SROkzCnbE42cW7fmFHieYLr292xIAArOlOvkYIA/H2SJ1S7igwCRTaj7Iwv/yC0\n" +
            "PmKMlEuluWHp/meIdI6JAM4zbnnIpG0R0oDLbO+rNbXlj5dbratlFFknbdotUquQ\n" +
            "Heb7vYNLYDiirNc7XwIDAQAB";
}
