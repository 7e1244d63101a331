/*
 * Static helpers that build Android Intents and start them: screen launches with extras, system
 * view, dial, camera and installer actions, Play Store and installed-app checks, and result data
 * set on an Activity. Plain launches go through the private startInent, which only calls
 * context.startActivity. The for-result variants call startActivityForResult on an Activity
 * directly. Extras are stored under the public key fields or under fixed literals such as "map"
 * and "bundle", so the receiving screen must read the same keys. The camera helpers use
 * TAKE_PICTURE as the request code, which the caller matches in onActivityResult.
 */
package com.zaldenia.sdk.common.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.steven.fileprovider.FileProvider8;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/***
 * 该类为生成各种Intent
 ***/
@SuppressWarnings({"unused", "TryWithIdenticalCatches", "RedundantCast"})
public class IntentTool {

    /**
     * 跳转与传递参数所传递的名字KEY
     **/
    public static String strMap = "map";
    // These key fields are public and not final, so reassigning one changes the key for every
    // later sender; the methods that write the literal "map" do not follow strMap.
    public static String strSer = "ser";
    public static String intStr = "intStr";
    public static String strType = "strType";
    public static String twoStr = "twoStr";
    /**
     * 图片请求类型
     **/
    public static final int TAKE_PICTURE = 1;

    /**
     * 跳转系统界面
     * 此代码有3个URI样列。
     * 1，浏览器网页（http://www.baidu.com）
     * 2，电话拨号界面（tel:86+电话号码）
     * 3，支付宝界面(alipayqr://platformapi/startapp?saId=10000007。其中saId不可变)
     */
    public static void startSystemView(Context context, String url) {
        // No handler check is made here, so a URL that no installed app can open makes
        // startActivity throw.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // 此处需要一串URL
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    // activityName must be a fully qualified class name; an unknown name is only printed and
    // nothing starts.
    public static void startAppActivity(Context context, String activityName) {
        try {
            Class<?> cls = Class.forName(activityName);
            setIntent(context, cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取google play商店的urlString
     */
    public static String getGooglePlayStoreUrl(Context context, String packageName) {
        // resolveActivity asks the package manager whether any app handles the market: scheme, for
        // example a device with a store app installed.
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Uri uri = Uri.parse("market://details?" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
        // Only the string is chosen here and nothing is started; without a store handler the
        // caller gets the https form instead.
        if (goToMarket.resolveActivity(packageManager) != null)
            return "market://details?" + packageName;
        else
            return "https://play.google.com/store/apps/details?" + packageName;
    }

    /**
     * 跳转google play商店
     */
    public static void doGooglePlayStoreUrl(Context context, String packageName) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
        // The same intent is reused for the fallback: only its data changes to the https page, so
        // a browser can open it when no store app handles market:.
        if (goToMarket.resolveActivity(packageManager) != null)
            context.startActivity(goToMarket);
        else {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            goToMarket.setData(webUri);
            context.startActivity(goToMarket);
        }
    }


    /**
     * 根据包名打开应用
     */
    public static void doActionWithPacjageName(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage yields null when the package is absent or has no launcher
            // entry; any exception from the start is swallowed, so the call then silently does
            // nothing.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }

    }

    // Returns true only when a launch intent exists, so an installed package without a launcher
    // activity also reports false; a null context or empty name returns false at once.
    public static boolean getLocalApp(Context context, String packageName) {
        boolean check = false;
        if (context == null || TextUtils.isEmpty(packageName))
            return false;
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                check = true;
            }
        } catch (Exception ignored) {
        }
        return check;
    }

    /**
     * 跳转意图
     **/
    public static void setIntent(Context context, Class<?> cls) {
        startInent(context, new Intent(context, cls));
    }

    public static void setActionIntent(Context context, String action) {
        startInent(context, new Intent(action));
    }

    /**
     * 跳转并传递序列化数据
     **/
    public static void setSerializable(Context context, Class<?> cls, Serializable ser) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(strSer, ser);
        startInent(context, intent);
    }

    // Single start point for the plain launches above and below.
    private static void startInent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * 跳转并传递String类型
     **/
    public static void setStringIntent(Context context, Class<?> cls, String name) {
        // An empty or null name skips the launch entirely instead of starting the screen without
        // the extra.
        if (TextUtils.isEmpty(name))
            return;
        Intent intent = new Intent(context, cls);
        intent.putExtra(strType, name);
        startInent(context, intent);
    }

    // The int is stored under the same strType key as the String overload, so the receiver must
    // read it with the matching int getter.
    public static void setStringIntent(Context context, Class<?> cls, int name) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(strType, name);
        startInent(context, intent);
    }

    // tag goes under strType and name under twoStr, two separate extras.
    public static void setStringIntent(Context context, Class<?> cls, int tag, String name) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(strType, tag);
        intent.putExtra(twoStr, name);
        startInent(context, intent);
    }

    /**
     * 跳转并传递Map类型
     **/
    public static void setMapIntent(Context context, Class<?> cls, Map<String, Object> map) {
        // A null or empty map skips the launch; the cast requires a Serializable map
        // implementation such as HashMap, or it throws ClassCastException.
        if (map == null || map.isEmpty())
            return;
        Intent intent = new Intent(context, cls);
        intent.putExtra(strMap, (Serializable) map);
        startInent(context, intent);
    }

    /**
     * 跳转并传递Bundle
     */
    public static void setBundleIntent(Context context, Class<?> cls, Bundle bundle) {
        // The bundle is nested as one extra under "bundle", unlike startActivityWithFlag, which
        // copies its entries to the top level.
        Intent intent = new Intent(context, cls);
        intent.putExtra("bundle", bundle);
        startInent(context, intent);
    }

    /**
     * 跳转并传递String与Uri
     **/
    public static void setStrUriIntent(Context context, String Suri, Class<?> cls) {
        if (TextUtils.isEmpty(Suri))
            return;
        // The given text is appended after a fixed URI prefix ending in "?", so it becomes that
        // URI's query string.
        Suri = "macappstores://itunes.apple.com:80/us/app/xcode/id497799835?" + Suri;
        Intent intent = new Intent(context, cls);
        intent.setData(Uri.parse(Suri));
        startInent(context, intent);
    }

    /**
     * 跳转并传递Uri
     **/
    public static void setUriIntent(Context context, String Suri, Class<?> cls) {
        if (TextUtils.isEmpty(Suri))
            return;
        Intent intent = new Intent(context, cls);
        intent.setData(Uri.parse(Suri));
        startInent(context, intent);
    }

    public static void setUriIntent(Context context, Uri uri, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.setData(uri);
        startInent(context, intent);
    }

    // FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context such as the
    // application context.
    public static void setUriIntent(Context context, String Suri) {
        Uri uri = Uri.parse(Suri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startInent(context, intent);
    }

    /**
     * 调用相机拍照
     **/
    public static void setIntentPhoto(Activity context) {
        try {
            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the result;
            // any failure, such as no camera app, is ignored.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            context.startActivityForResult(intent, TAKE_PICTURE);
        } catch (Exception ignored) {
        }
    }

    /**
     * 通过摄像头将照片返回
     **/
    public static Uri setSava_IMAGE_CAPTURE(Activity activity) {
        // An empty row is inserted in the shared external image store to obtain a target Uri
        // before the camera starts.
        Uri imageUri = activity
                .getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new ContentValues());

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to imageUri, so the caller should
        // keep the returned Uri and read the photo from it when TAKE_PICTURE comes back.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(camera, TAKE_PICTURE);

        return imageUri;
    }

    /**
     * 设置当前页面的返回值
     **/
    public static void setFinishSetReuslt(Activity activity, int tag) {
        // Only records the result; the activity must still finish for the caller to receive it.
        activity.setResult(tag);
    }

    public static void setFinishMapSetReuslt(Activity activity, int tag, Map<String, String> map) {
        Intent intent = new Intent();
        // Written under the literal "map", so the caller reads it with that key.
        intent.putExtra("map", (Serializable) map);
        activity.setResult(tag, intent);
    }

    public static void setFinishStringReuslt(Activity activity, int tag, String str) {
        Intent intent = new Intent();
        intent.putExtra(strType, str);
        activity.setResult(tag, intent);
    }

    public static void setFinshMapObjectSetReuslt(Activity activity, int tag, Map<String, Object> map) {
        Intent intent = new Intent();
        intent.putExtra("map", (Serializable) map);
        activity.setResult(tag, intent);
    }

    /**
     * 带Flag跳转并传递Bundle
     */
    public static void startActivityWithFlag(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // setFlags replaces any earlier flags; CLEAR_TOP closes the screens above an existing cls
        // instance in the task, and NO_USER_ACTION keeps the current screen from getting
        // onUserLeaveHint.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    public static void openApkFile(Context mContext, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // Another app may not open a file: URI, so the file goes through the FileProvider.
        FileProvider8.setIntentDataAndType(mContext, intent, "application/vnd.android.package-archive", new File(apkPath), false);
        mContext.startActivity(intent);
    }

    public static void setActivityResult(Activity activity, Class<?> cls,
                                         int tag) {
        activity.startActivityForResult(new Intent(activity, cls), tag);
    }

    // context must be an Activity; otherwise the cast below throws ClassCastException.
    public static void setActivityResult(Context context, Class<?> cls, int tag) {
        Intent intent = new Intent(context, cls);
        ((Activity) (context)).startActivityForResult(intent, tag);
    }

    // Same cast rule as above; str travels under strType.
    public static void setActivityResult(Context context, Class<?> cls, int tag, String str) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(strType, str);
        ((Activity) (context)).startActivityForResult(intent, tag);
    }

    public static void setMapActivityResult(Map<String, String> map, Activity activity, Class<?> cls, int tag) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("map", (Serializable) map);
        activity.startActivityForResult(intent, tag);
    }

    public static void setMapObjectActivityResult(Map<String, Object> map, Activity activity, Class<?> cls, int tag) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("map", (Serializable) map);
        activity.startActivityForResult(intent, tag);
    }

    public static void setSerActivityResult(Serializable ser, Activity activity, Class<?> cls, int tag) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(strSer, ser);
        activity.startActivityForResult(intent, tag);
    }

    // The int is stored under intStr, not strSer, despite the parameter name.
    public static void setIntActivityResult(int ser, Activity activity, Class<?> cls, int tag) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(intStr, ser);
        activity.startActivityForResult(intent, tag);
    }


    public static void dialPhoneNumber(Context context, String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call; the
        // resolveActivity check skips devices with no dialer instead of throwing.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tel));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
