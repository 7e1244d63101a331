/*
 * A base for list adapters over a JsonArray. The count, item and id come from the array, and
 * subclasses build each row with layoutInflater and may wire up onClickListener.
 */
package com.zaldenia.sdk.common.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A list adapter over a JsonArray of JsonObjects; subclasses write getView.
 */
public abstract class CommonListStringBaseAdapter extends BaseAdapter {

    protected LayoutInflater layoutInflater;
    /**
     * The field is public, so it can be swapped directly, but notifyDataSetChanged must then be
     * called, as setList does.
     */
    public JsonArray list;
    protected View.OnClickListener onClickListener;

    public CommonListStringBaseAdapter(Context context, JsonArray list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setList(JsonArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array shows as an empty list.
        return list == null ? 0 : list.size();
    }

    @Override
    public JsonObject getItem(int i) {
        // Each element must be a JSON object; any other element makes getAsJsonObject throw
        // IllegalStateException.
        return list.get(i).getAsJsonObject();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
