/*
 * Fetches the Google advertising ID once on a background thread and caches it in a static field
 * that later calls return.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/***
 * Google 广告 ID
 ***/
public class GaidTool {
    private static volatile String gaid = "";
    /**
     * Guarded by the class lock, so concurrent first calls start only one thread. It is never
     * reset, so a failed fetch is not retried.
     */
    private static boolean started;

    /**
     * The first call starts one background fetch; until it has answered (or when it fails) this
     * returns "".
     */
    public static String getGaidStr(Context context) {
        synchronized (GaidTool.class) {
            if (!started) {
                started = true;
                // The thread keeps the application context rather than a possibly short-lived
                // activity context.
                final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
                            if (id != null) gaid = id;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "gaid").start();
            }
        }
        return gaid;
    }
}
