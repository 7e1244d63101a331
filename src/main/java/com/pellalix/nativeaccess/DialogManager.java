/*
 * Shows Android alert dialogs on the Unity player's current activity, with either one button or a
 * confirm and cancel pair, and forwards each button tap to a caller's DialogListener. Each method
 * wraps the listeners in OnClickListener adapters, builds the dialog with AlertDialog.Builder and
 * shows it at once; no state is kept between calls.
 */
package com.pellalix.nativeaccess;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

/**
 * 中介对话框管理者类
 **/

public final class DialogManager {

    /**
     * 弹出对话框显示文本
     *
     * @param title          对话框标题
     * @param message        对话框内容
     * @param buttonText     按钮文本
     * @param buttonListener 按钮监听者
     */
    public static void showMessage(final String title, final String message, final String buttonText, final DialogListener buttonListener) {
        // The adapter drops the dialog and which arguments; the listener must be non-null, or
        // tapping the button throws. The dialog closes itself after the tap.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                buttonListener.onClick();
            }
        };
        //创建AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        //标题
        builder.setTitle(title);
        //消息内容
        builder.setMessage(message);
        //按钮
        builder.setPositiveButton(buttonText, listener);
        AlertDialog dialog = builder.create();
        // show returns at once; the user's choice arrives only through the listener.
        dialog.show();
    }

    /**
     * 弹出确认对话框
     *
     * @param title           对话框标题
     * @param message         对话框内容
     * @param confirmText     同意按钮文本
     * @param confirmListener 同意按钮监听者
     * @param cancelText      取消按钮文本
     * @param cancelListener  取消按钮监听者
     */
    public static void showConfirm(final String title, final String message,
                                   final String confirmText, final DialogListener confirmListener,
                                   final String cancelText, final DialogListener cancelListener) {
        DialogInterface.OnClickListener p_listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmListener.onClick();
            }
        };
        DialogInterface.OnClickListener n_listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelListener.onClick();
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(confirmText, p_listener);
        // Back or a tap outside cancels the dialog without calling either listener.
        builder.setNegativeButton(cancelText, n_listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
