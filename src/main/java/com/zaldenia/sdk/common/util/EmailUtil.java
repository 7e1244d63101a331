package com.zaldenia.sdk.common.util;

import java.util.regex.Pattern;

public class EmailUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * True when the text has an upper-case letter.
     */
    public static boolean isUpperCase(String str) {
        // A null str throws; an empty one returns false.
        for (int i = 0; i < str.length(); i++) {
            if (Character.isUpperCase(str.charAt(i))) return true;
        }
        return false;
    }

    /**
     * True when the text is a valid e-mail address.
     */
    public static boolean getEmailPattern(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
