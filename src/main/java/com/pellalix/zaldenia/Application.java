/*
 * Keeps SGApplication's start-up behaviour unchanged and adds nothing of its own.
 */
package com.pellalix.zaldenia;

import com.zaldenia.sdk.common.app.SGApplication;

public class Application extends SGApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
