/*
 * Gets a square, cropped image from the camera or the gallery and hands back two JPEG files, a
 * large one and a small one, through an ImagePickListener on the main thread. pickFromCamera or
 * pickFromPhoto stores the listener and sizes in static fields, may ask for runtime permissions,
 * and launches the camera or gallery app. Results reach onActivityResult through the listener
 * registered with MainActivity; the chosen image is sent to an external crop activity, and its
 * output is scaled to both sizes and saved. One pick runs at a time: pickListener marks it, and
 * InvokeListener clears it while reporting both paths, or nulls for failure or cancellation.
 */
package com.pellalix.nativeaccess;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pellalix.IActivityListener;
import com.pellalix.MainActivity;
import com.pellalix.utility.Debugger;
import com.pellalix.utility.Scheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * 图片获取类
 */

public final class ImagePicker {
    /**
     * Set just before the camera starts and read when it returns; the camera app writes the photo
     * to this file.
     */
    private static Uri cameraUri;                                //相机uri

    /**
     * Edge of the square crop request and width of the big output image; public and overwritten by
     * each pick.
     */
    public static int imagePickSize;                            //查看图片尺寸

    /**
     * Width of the small output image.
     */
    public static int imageScaleSize;                            //缩略图尺寸

    /**
     * onActivityResult acts only on these three codes and ignores any other.
     */
    public static final int ACTIVITY_REQ_PHOTO = 181;            //打开相册活动请求码

    public static final int ACTIVITY_REQ_CAMERA = 182;            //打开相机活动请求码

    public static final int ACTIVITY_REQ_CROP_PHOTO = 183;        //剪辑图片请求码

    /**
     * Permission codes the registered listener acts on; results for other codes are ignored.
     */
    public static final int PHOTO_PICK_PERMISSION_REQUEST = 192;

    public static final int CAMERA_PERMISSION_REQUEST = 191;

    /**
     * Written by cropImage before the crop activity starts and read by onCropImage when it
     * returns.
     */
    private static String cropImagePath;                        //剪辑图片路径

    /**
     * Non-null while a pick is in progress; InvokeListener clears it when the pick ends.
     */
    public static ImagePickListener pickListener;                //图片选择监听者

    //添加监听
    static {
        // Runs once, when the class is first loaded, so activity and permission results reach
        // ImagePicker only after it has been touched.
        MainActivity.ListenActivityEvents(new IActivityListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ImagePicker.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                if (requestCode != CAMERA_PERMISSION_REQUEST && requestCode != PHOTO_PICK_PERMISSION_REQUEST) {
                    return;
                }
                // A cancelled request gives no results; like a refusal, it ends the pick.
                boolean granted = grantResults.length > 0;
                // Every entry must be granted; one denial ends the pick with null paths.
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (!granted) {
                    InvokeListener(null, null);
                    return;
                }
                if (requestCode == CAMERA_PERMISSION_REQUEST) {
                    // The camera path re-enters pickFromCameraInternal, which on API 24 and later
                    // checks the permissions again before opening.
                    pickFromCameraInternal(imagePickSize, imageScaleSize, pickListener);
                } else {
                    pickFromPhotoInternal();
                }
            }
        });
    }

    /**
     * 从相机获取图片
     */
    public static void pickFromCamera(int pickSize, int scaleSize, ImagePickListener listener) {
        // A pick already running keeps its own listener; the new caller is told null, null on the
        // main thread.
        if (pickListener != null) {
            Scheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPick(null, null);
                }
            });

            return;
        } else {
            pickListener = listener;
        }
        imagePickSize = pickSize;
        imageScaleSize = scaleSize;

        // From API 23 the camera and both storage permissions are checked together. When any is
        // missing, a request is made and the camera opens once the permission result grants all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = MainActivity.Get();
            try {
                Debugger.LogI("ContextCompat has checkCallPhonePermission");
                int hasCameraPerm = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
                int hasWritePerm = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int hasReadPerm = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasCameraPerm != PackageManager.PERMISSION_GRANTED ||
                        hasWritePerm != PackageManager.PERMISSION_GRANTED ||
                        hasReadPerm != PackageManager.PERMISSION_GRANTED) {
                    //打开相机权限
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST);
                } else {
                    pickFromCameraInternal(imagePickSize, imageScaleSize, pickListener);
                }
            } catch (Exception e) {
                // If the check throws, the camera is tried anyway; pickFromCameraInternal reports
                // any failure through the listener.
                pickFromCameraInternal(imagePickSize, imageScaleSize, pickListener);
            }
        } else {
            Debugger.LogI("Build version sdk_INI = " + Build.VERSION.SDK_INT);
            pickFromCameraInternal(imagePickSize, imageScaleSize, pickListener);
        }
    }

    /**
     * Opens the camera with a file URI under externalCacheDir/camera/, named by the current time
     * in milliseconds so each shot gets its own file. On API 24 and later, missing permissions are
     * requested and the method returns with pickListener still set, so the permission result can
     * resume the pick.
     */
    public static void pickFromCameraInternal(int pickSize, int scaleSize, ImagePickListener listener) {
        Activity activity = MainActivity.Get();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int hasCameraPerm = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
                int hasWritePerm = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int hasReadPerm = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasCameraPerm != PackageManager.PERMISSION_GRANTED ||
                        hasWritePerm != PackageManager.PERMISSION_GRANTED ||
                        hasReadPerm != PackageManager.PERMISSION_GRANTED) {
                    //打开相机权限
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST);
                    return;
                } else {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectFileUriExposure();
                }
            }
            // The camera directory must exist before the camera app writes into it.
            mkDir();

            String cameraPath = FileUtil.externalCacheDir() + "camera/";
            cameraPath += System.currentTimeMillis() + ".jpg";

            cameraUri = Uri.fromFile(new File(cameraPath));
            //通过EXTRA_OUTPUT指定照片保存的uri
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            activity.startActivityForResult(intent, ACTIVITY_REQ_CAMERA);
        } catch (Exception e) {
            Log.e("ImagePicker", e.getMessage());
            InvokeListener(null, null);
        }
    }

    /**
     * 读取相册图片
     *
     * @param pickSize  查看图片尺寸
     * @param scaleSize 缩略图尺寸
     * @param listener  选择后的回调函数
     */
    public static void pickFromPhoto(int pickSize, int scaleSize, ImagePickListener listener) {
        // Unlike pickFromCamera, a second caller is rejected at once on the calling thread, not
        // posted to the main thread.
        if (pickListener != null) {
            listener.onPick(null, null);
            return;
        } else {
            pickListener = listener;
        }
        imagePickSize = pickSize;
        imageScaleSize = scaleSize;
        // When storage permissions are missing on API 23 and later, a request is made and the
        // registered handler opens the gallery once all are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = MainActivity.Get();
            try {
                Debugger.LogI("ContextCompat has checkSelfPermission");
                Class<?> classes = Class.forName("ContextCompat");
                Object contextCompat = classes.newInstance();
                Method checkStorageMethod = classes.getDeclaredMethod("checkSelfPermission", Activity.class, String.class);
                int hasWritePerm = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int hasReadPerm = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasWritePerm != PackageManager.PERMISSION_GRANTED || hasReadPerm != PackageManager.PERMISSION_GRANTED) {
                    //申请读取相册权限
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, PHOTO_PICK_PERMISSION_REQUEST);
                }
            } catch (Exception e) {
                Debugger.LogI("ContextCompat Does not have checkSelfPermission");
                pickFromPhotoInternal();
            }
        } else {
            pickFromPhotoInternal();
        }
    }

    /**
     * 内部相册选择
     */
    public static void pickFromPhotoInternal() {
        try {
            // Same empty VM policy as in pickFromCameraInternal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            }

            Activity activity = MainActivity.Get();
            //打开相册
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, ACTIVITY_REQ_PHOTO);
        } catch (Exception e) {
            Log.e("ImagePicker ERROR", e.getMessage());
            InvokeListener(null, null);
        }
    }

    /**
     * 活动结果回调。这里只是获取图片具体uri，再跳转到剪辑图片
     *
     * @param requestCode 请求时传递的请求码
     * @param resultCode  活动结果码
     * @param data        数据
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ImagePicker", "onActivityResult, requestCode= " + requestCode + ",resultCode=" + resultCode);

        try {
            // The photo and camera branches launch the crop activity, whose result comes back as
            // ACTIVITY_REQ_CROP_PHOTO and finishes the pick.
            switch (requestCode) {
                case ACTIVITY_REQ_PHOTO:
                    onPickFromPhoto(resultCode, data);
                    break;
                case ACTIVITY_REQ_CAMERA:
                    onPickFromCamera(resultCode, data);
                    break;
                case ACTIVITY_REQ_CROP_PHOTO:
                    onCropImage(resultCode, data);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            InvokeListener(null, null);
        }
    }

    /**
     * 从相册获取图片回调
     */
    private static void onPickFromPhoto(int resultCode, Intent data) {
        //选取图片是否完成
        if (Activity.RESULT_OK != resultCode) {
            Log.e("ImagePicker", "ACTIVITY_REQ_PHOTO not completion: " + resultCode);
            InvokeListener(null, null);
            return;
        }
        //剪辑图片
        cropImage(data.getData());
    }

    /**
     * 从相机获取图片回调
     */
    private static void onPickFromCamera(int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            Log.e("ImagePicker", "ACTIVITY_REQ_CAMERA not completion: " + resultCode);
            InvokeListener(null, null);
            return;
        }
        //剪辑图片
        cropImage(cameraUri);
    }

    /**
     * Creates externalCacheDir/camera/ when absent; both the camera photo and the crop output are
     * written there.
     */
    private static void mkDir() {
        String filePath = FileUtil.externalCacheDir() + "camera/";
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * 剪辑图片
     *
     * @param sourceUri 原始文件uri
     */
    private static void cropImage(Uri sourceUri) {
        // Requests a 1:1 crop scaled to imagePickSize on each side, e.g. 512 gives 512x512,
        // written as JPEG to a fixed file instead of returned in the intent, since return-data is
        // false.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setType("image/*");

            Activity activity = MainActivity.Get();
            PackageManager pm = activity.getPackageManager();

            mkDir();
            // The fixed name means each crop overwrites the previous one.
            cropImagePath = FileUtil.externalCacheDir() + "camera/imagepicker.jpg";

            Uri outputUri = Uri.fromFile(new File(cropImagePath));

            intent.setDataAndType(sourceUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", imagePickSize);
            intent.putExtra("outputY", imagePickSize);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("output", outputUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); //关闭人脸识别检测

            activity.startActivityForResult(intent, ACTIVITY_REQ_CROP_PHOTO);
        } catch (Exception e) {
            // If no app handles the crop action, startActivityForResult throws and the pick ends
            // with null paths.
            Log.e("ImagePicker", "cropImage:" + e.getMessage());
            InvokeListener(null, null);
        }
    }

    /**
     * 剪辑图片回调
     */
    private static void onCropImage(int resultCode, Intent data) throws Exception {
        if (Activity.RESULT_OK != resultCode) {
            Log.e("ImagePicker", "ACTIVITY_REQ_CROP_PHOTO failed with code: " + resultCode);
            InvokeListener(null, null);
            return;
        }
        //解析bitmap
        Bitmap bmp = BitmapFactory.decodeFile(cropImagePath);

        String fileDir = FileUtil.externalCacheDir();
        String bigFilePath = fileDir + "avatar_big.jpg";
        String smallFilePath = fileDir + "avatar_small.jpg";

        // Both sizes come from the same crop; with a 512x512 crop, imagePickSize 512 and
        // imageScaleSize 128, the files are 512x512 and 128x128.
        scaleAndSaveImage(bmp, imagePickSize, bigFilePath);
        scaleAndSaveImage(bmp, imageScaleSize, smallFilePath);

        // The output files sit in the cache root, outside camera/, so they survive the deletion of
        // camera/ below. The fixed names mean each pick overwrites the last.
        InvokeListener(bigFilePath, smallFilePath);

        //删除camera目录
        FileUtil.delDirectory(fileDir + "camera/");
    }

    /**
     * Reads and clears pickListener before posting, so each pick reports at most once and a new
     * pick may begin before the callback runs; with no pick pending it does nothing. Null paths
     * mean failure or cancellation.
     */
    public static void InvokeListener(final String path, final String smallPath) {
        final ImagePickListener listener = pickListener;
        pickListener = null;
        if (listener != null) {
            Scheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPick(path, smallPath);
                }
            });
        }
    }

    /**
     * Scales both axes by widthSize over the source width, keeping the aspect ratio; a 400x300
     * bitmap with widthSize 200 gives ratio 0.5 and a 200x150 result.
     */
    private static void scaleAndSaveImage(Bitmap bmp, int widthSize, String savePath) throws Exception {
        float ratio = ((float) widthSize) / bmp.getWidth();
        Matrix m = new Matrix();
        m.postScale(ratio, ratio);
        Bitmap resizedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        File saveFile = new File(savePath);
        //创建父目录
        saveFile.getParentFile().mkdirs();
        // An existing file is kept and then truncated by FileOutputStream, so old content is
        // replaced.
        saveFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(saveFile);
        // JPEG at quality 80. The stream is closed on the error path too.
        try {
            resizedBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
