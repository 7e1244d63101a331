/*
 * Lays out one TextView per item in a horizontal row, each with the item's title, text colour and
 * background colour. Tapping a view passes that item's index and title to the listener.
 */
package com.zaldenia.sdk.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of the menu items' titles; tapping one reports its position and title.
 */
public class FloatMenuView extends LinearLayout {

    public interface OnMenuClickListener {
        void onItemClick(int position, String msg);

        void dismiss();
    }

    public FloatMenuView(Context context, List<FloatItem> items, final OnMenuClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp of padding on each side, for example 24 px at density 3.0.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            // Copied into finals so that each click listener keeps its own index and item.
            final int position = i;
            final FloatItem item = items.get(i);
            TextView title = new TextView(context);
            title.setText(item.title);
            title.setTextColor(item.titleColor);
            title.setBackgroundColor(item.bgColor);
            title.setPadding(padding, padding, padding, padding);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, item.title);
                }
            });
            addView(title);
        }
    }
}
