/*
 * Wraps a floating logo menu over an activity. The constructor builds one menu item per icon in
 * menuIcons. showFloat builds the menu from those items on its first call and only re-shows it
 * after that. show and hideFloat act only once the menu exists. destroyFloat tears the menu down
 * and clears it, so a later showFloat builds a new one.
 */
package com.zaldenia.sdk.common.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.user.UserActivity;

import java.util.ArrayList;

public class FloatManager {

    FloatLogoMenu mFloatMenu;

    /**
     * 浮点菜单图标
     */
    private int[] menuIcons = new int[]{
            R.drawable.icon_float,
    };

    ArrayList<FloatItem> itemList = new ArrayList<FloatItem>();
    private Activity mActivity;

    public FloatManager(Activity activity) {
        mActivity = activity;
        // Titles share the loop index with menuIcons, so this array needs at least as many entries
        // as menuIcons or the loop throws.
        String[] mMenuTitles = new String[]{activity.getResources().getString(R.string.sp_accountCenter_title)};
        //创建浮点菜单列表
        for (int i = 0; i < menuIcons.length; i++) {
            // The colour fields are declared below, but their initializers run before this
            // constructor body, so they hold their values here. The item id is the 1-based index,
            // "1" for the single icon.
            itemList.add(new FloatItem(mMenuTitles[i], menuTitleColor, menuTriggerColor,
                    BitmapFactory.decodeResource(mActivity.getResources(), menuIcons[i]), String.valueOf(i + 1)));
        }
    }

    private int menuTitleColor = 0x99ffffff;
    private int menuTriggerColor = 0x99000000;

    /**
     * The activity argument is used only while building the menu; later calls ignore it.
     */
    public void showFloat(Activity activity) {
        if (mFloatMenu == null) {
            //配置浮标Builder
            mFloatMenu = new FloatLogoMenu.Builder()
                    .withActivity(activity)
                    .logo(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_float))
                    .drawCicleMenuBg(true)
                    .backMenuColor(Color.TRANSPARENT).setBgDrawable(activity.getResources().getDrawable(R.drawable.sp_game_float_menu_bg))
                    .setFloatItems(itemList).defaultLocation(0).drawRedPointNum(false)
                    .showWithListener(new FloatMenuView.OnMenuClickListener() {
                        @Override
                        public void onItemClick(int position, String msg) {
                            // Every item opens UserActivity, whatever position was tapped.
                            IntentTool.setIntent(activity, UserActivity.class);
                        }

                        @Override
                        public void dismiss() {
                        }
                    });
        } else {
            mFloatMenu.show();
        }
    }

    public void show() {
        if (mFloatMenu != null) {
            mFloatMenu.show();
        }
    }

    public void hideFloat() {
        if (mFloatMenu != null) {
            mFloatMenu.hide();
        }
    }

    public void destroyFloat() {
        if (mFloatMenu != null) {
            mFloatMenu.destoryFloat();
        }
        mFloatMenu = null;
        mActivity = null;
    }

}
