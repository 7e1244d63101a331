package com.pellalix.channelagent;

public final class R {

    /**
     * Convenience class that offers compile-time static checks
     * for resource Strings that are currently present in the package.
     */
    public static final class string {
        private string() {
        }

        public final static int app_name = 2131558444;
    }

    private R() {
    }
}
