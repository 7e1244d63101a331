/*
 * The constructor builds a FrameLayout holding a 48 dp logo and a hidden FloatMenuView row, and
 * attaches it to the activity's content view at the top left or right. The Builder only collects
 * settings, and showWithListener creates and attaches everything at once. Tapping the logo toggles
 * the row. Every close, whether from a second tap, an item choice, the row's dismiss, hide or
 * destoryFloat, goes through closeMenu, which reports it to the caller's listener.
 */
package com.zaldenia.sdk.common.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A logo in a top corner of the activity (location 0 left, else right); tapping it opens or
 * closes a FloatMenuView beside it.
 */
public class FloatLogoMenu {

    private final FrameLayout root;
    private final FloatMenuView menu;
    private final FloatMenuView.OnMenuClickListener listener;

    private FloatLogoMenu(Builder builder, FloatMenuView.OnMenuClickListener listener) {
        this.listener = listener;
        Activity activity = builder.activity;
        // 48 dp in pixels, for example 144 px at density 3.0. It sets the logo's width and height
        // and the menu's height and side margin.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        int side = builder.location == 0 ? Gravity.LEFT : Gravity.RIGHT;

        root = new FrameLayout(activity);
        ImageView logo = new ImageView(activity);
        logo.setImageBitmap(builder.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menu is assigned later in this constructor, but this code runs only on a tap,
                // after construction has finished.
                if (menu.getVisibility() == View.VISIBLE) {
                    closeMenu();
                } else {
                    menu.setVisibility(View.VISIBLE);
                }
            }
        });
        root.addView(logo, new FrameLayout.LayoutParams(size, size, side));

        menu = new FloatMenuView(activity, builder.items, new FloatMenuView.OnMenuClickListener() {
            @Override
            public void onItemClick(int position, String msg) {
                // The caller gets onItemClick first, then dismiss from closeMenu, because the menu
                // is visible whenever an item can be tapped.
                FloatLogoMenu.this.listener.onItemClick(position, msg);
                closeMenu();
            }

            @Override
            public void dismiss() {
                closeMenu();
            }
        });
        if (builder.bgDrawable != null) {
            menu.setBackground(builder.bgDrawable);
        } else {
            menu.setBackgroundColor(builder.backMenuColor);
        }
        menu.setVisibility(View.GONE);
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, size, side | Gravity.CENTER_VERTICAL);
        // A margin the size of the logo on the logo's side places the menu beside the logo instead
        // of over it.
        if (side == Gravity.LEFT) {
            menuParams.leftMargin = size;
        } else {
            menuParams.rightMargin = size;
        }
        root.addView(menu, menuParams);

        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(root, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | side));
    }

    /**
     * Only a visible menu is hidden and reported, so listener.dismiss fires once per close even
     * when hide or destoryFloat runs on a closed menu.
     */
    private void closeMenu() {
        if (menu.getVisibility() == View.VISIBLE) {
            menu.setVisibility(View.GONE);
            listener.dismiss();
        }
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        closeMenu();
        root.setVisibility(View.GONE);
    }

    public void destoryFloat() {
        closeMenu();
        // Detaches the root from the content view; a second call finds no parent and does nothing.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private int backMenuColor;
        private Drawable bgDrawable;
        /**
         * An empty list by default, which gives a row with no entries; a null list would throw
         * when the menu is built.
         */
        private ArrayList<FloatItem> items = new ArrayList<FloatItem>();
        /**
         * 0 by default, which is the left side.
         */
        private int location;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        /**
         * The menu is a plain row; the circle background is not drawn.
         */
        public Builder drawCicleMenuBg(boolean drawCicleMenuBg) {
            return this;
        }

        public Builder backMenuColor(int backMenuColor) {
            this.backMenuColor = backMenuColor;
            return this;
        }

        public Builder setBgDrawable(Drawable bgDrawable) {
            this.bgDrawable = bgDrawable;
            return this;
        }

        public Builder setFloatItems(ArrayList<FloatItem> items) {
            this.items = items;
            return this;
        }

        public Builder defaultLocation(int location) {
            this.location = location;
            return this;
        }

        /**
         * Red number badges are not drawn.
         */
        public Builder drawRedPointNum(boolean drawRedPointNum) {
            return this;
        }

        /**
         * Builds and attaches the menu immediately. withActivity must have been called, and the
         * listener must be non-null because every item click and close calls it.
         */
        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            return new FloatLogoMenu(this, listener);
        }
    }
}
