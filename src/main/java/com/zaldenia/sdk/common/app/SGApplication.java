/*
 * Starts the SDK when the app process starts. attachBaseContext installs MultiDex first. onCreate
 * then stores the instance in a static field and starts AppsFlyer through SPGameEvent. It then
 * requests the GAID, loads configuration through ConfigManager, and finally starts Facebook on a
 * background thread using the parsed SdkParam. readConfig must come before initOtherSdkUtils,
 * because the latter reads ConfigManager's SdkParam.
 */
package com.zaldenia.sdk.common.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.GaidTool;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SGApplication extends Application {

    /**
     * Volatile so that background threads, such as the Facebook init task that uses sInstance, see
     * the value written in onCreate; it stays null until onCreate runs.
     */
    private static volatile SGApplication sInstance;

    public static SGApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded by everything below.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the calls below so that any code they reach through getInstance gets a
        // non-null value.
        sInstance = this;
        SPGameEvent.SPEVENT.initAppsflyer(SGApplication.this);
        init();
        trackInstall();
    }

    private void init() {
        GaidTool.getGaidStr(getBaseContext());
        // 读取初始化配置
        ConfigManager.CONFIG_MANAGER.readConfig(this);
        initOtherSdkUtils();
    }

    private void initOtherSdkUtils() {
        initFacebook(ConfigManager.CONFIG_MANAGER.getSdkParam().getFacebookAppID());
        initAppsFlyer(ConfigManager.CONFIG_MANAGER.getSdkParam().getSenderID());
    }

    /**
     * A new pool is built on every call; only this single task is ever submitted to it, so it is
     * shut down right after, and its thread ends once the task has run.
     */
    private void initFacebook(final String appId) {
        ArrayBlockingQueue<Runnable> mArrayBlockingQueue = new ArrayBlockingQueue<>(10);
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setPriority(Thread.NORM_PRIORITY);
                return thread;
            }
        };
        // With a core size of 3 and a single task, the pool starts one thread, and neither the
        // queue capacity nor the maximum size of 5 is ever used.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 30,
                TimeUnit.SECONDS, mArrayBlockingQueue, threadFactory);
        threadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    FacebookSdk.sdkInitialize(SGApplication.this.getApplicationContext());
                    // Runs after sdkInitialize, because the app events logger needs an initialized
                    // Facebook SDK.
                    AppEventsLogger.activateApp(sInstance);
                    FacebookSdk.setIsDebugEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // shutdown still lets the already submitted task run, but refuses any new ones.
        threadPoolExecutor.shutdown();
    }

    private void initAdjust() {
    }

    private void trackInstall() {

    }

    private void initAppsFlyer(String senderId) {

    }
}
