/*
 * An adapter for the point history, where each entry fills three text views: event name, score and
 * date. It appends instead of replacing, so the activity can feed it page after page. The backing
 * list may start as null, as it does from the activity, and is created as an ArrayList on the
 * first call to setScoreListBeans or getScoreListBeans.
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
import com.zaldenia.sdk.bean.PointsDetailBean;

import java.util.ArrayList;
import java.util.List;

public class PointsDetailAdapter extends RecyclerView.Adapter{
    /**
     * Null until the first setScoreListBeans or getScoreListBeans call, unless the constructor
     * received a list; getItemCount counts null as 0.
     */
    List<PointsDetailBean.ScoreListBean> scoreListBeans;
    Context mContext;

    public PointsDetailAdapter(Context context,List<PointsDetailBean.ScoreListBean> list){
        scoreListBeans=list;
        mContext=context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.points_detail_list_item, null);
        return new ViewAdapter(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewAdapter viewAdapter = (ViewAdapter) holder;

        viewAdapter.point_name.setText(scoreListBeans.get(position).getEvent_name());
        viewAdapter.point_time.setText(scoreListBeans.get(position).getScore());
        viewAdapter.point_data.setText(scoreListBeans.get(position).getDate());


    }

    @Override
    public int getItemCount() {
        return scoreListBeans==null?0:scoreListBeans.size();
    }

    /**
     * Appends rather than replaces; a null list adds nothing.
     */
    public void setScoreListBeans(List<PointsDetailBean.ScoreListBean> list){
        if(scoreListBeans==null){
           scoreListBeans=new ArrayList<>();
        }
        if (list != null) scoreListBeans.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Never returns null, so the activity can call isEmpty on it before any data has arrived.
     */
    public List<PointsDetailBean.ScoreListBean> getScoreListBeans() {
        if(scoreListBeans==null){
            scoreListBeans=new ArrayList<>();
        }
        return scoreListBeans;
    }

    public class ViewAdapter extends  RecyclerView.ViewHolder{
        private TextView point_name;
        private TextView point_time;
        private TextView point_data;

        public ViewAdapter(@NonNull View itemView) {
            super(itemView);
            point_name=itemView.findViewById(R.id.point_name);
            point_time=itemView.findViewById(R.id.point_time);
            point_data=itemView.findViewById(R.id.point_data);

            // Set once, when the holder is created, because every row of this adapter uses the
            // larger score text and a visible date.
            point_time.setTextSize(18);
            point_data.setVisibility(View.VISIBLE);

        }
    }
}
