/*
 * Shows invited friends as RecyclerView rows, each filling the two TextViews of
 * points_detail_list_item with a friend's id and creation time. The list may start as null:
 * getItemCount then reports zero, and setFriendListBeans or getFriendListBeans create an empty
 * list on first use. setFriendListBeans appends to the current list rather than replacing it, then
 * redraws all rows.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;

import java.util.ArrayList;
import java.util.List;

public class PointsInviterDetailAdapter extends RecyclerView.Adapter {
Context mContext;
List<PointsInviterDetailBean.FriendListBean> friendListBeans;


    public PointsInviterDetailAdapter(Context mContext, List<PointsInviterDetailBean.FriendListBean> friendListBeans) {
        this.friendListBeans = friendListBeans;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row's root layout params are not taken from the
        // RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.points_detail_list_item, null);

        return new ViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewAdapter viewAdapter = (ViewAdapter) holder;
        // position indexes friendListBeans directly, so the list must not shrink between
        // getItemCount and binding.
        viewAdapter.point_name.setText(friendListBeans.get(position).getFriend_id());
        viewAdapter.point_time.setText(friendListBeans.get(position).getCreated_at());
    }


    /**
     * Appends: two calls with 10 friends each leave 20 rows, and a null argument only triggers a
     * redraw.
     */
    public void setFriendListBeans(List<PointsInviterDetailBean.FriendListBean> friendListBeans) {
        if (this.friendListBeans == null) {
            this.friendListBeans = new ArrayList<>();
        }
        if (friendListBeans != null) this.friendListBeans.addAll(friendListBeans);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so the caller's edits show after the next notify call.
     */
    public List<PointsInviterDetailBean.FriendListBean> getFriendListBeans() {
        if (this.friendListBeans == null) {
            this.friendListBeans = new ArrayList<>();
        }
        return this.friendListBeans;
    }

    @Override
    public int getItemCount() {
        return friendListBeans == null ? 0 : friendListBeans.size();
    }

    public class ViewAdapter extends RecyclerView.ViewHolder {

        private TextView point_name, point_time;

        public ViewAdapter(@NonNull View itemView) {
            super(itemView);
            point_name = itemView.findViewById(R.id.point_name);
            point_time = itemView.findViewById(R.id.point_time);
        }
    }
}
