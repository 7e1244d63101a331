/*
 * A RecyclerView adapter for point-mall goods. Each row shows a title, a remaining count (only
 * when show_num is 1), the score needed and an image loaded through GlideImageUtils. The buy
 * button of every row carries its GoodsListBean as a tag and shares the single listener from
 * setOnClickListener, so the listener finds the tapped item through the tag. setGoods_list
 * replaces the list, and updateItemData patches the stock of one item found by gift id; both
 * redraw everything.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.util.GlideImageUtils;

import java.util.List;

public class PointsAdapter  extends RecyclerView.Adapter{
    /**
     * Held by reference from the constructor or setGoods_list. It may be null, and getItemCount
     * treats null as empty.
     */
    List<ShopInfoBean.GoodsListBean> goods_list;
    Context mContext;

    public PointsAdapter(Context context,List<ShopInfoBean.GoodsListBean> list){
        goods_list=list;
        mContext=context;
    }
    /**
     * Attached only to rows bound while it is non-null, so it must be set before the rows are
     * bound or rows already on screen stay without a listener.
     */
    View.OnClickListener onClickListener;

    public  void setOnClickListener(View.OnClickListener clickListener){
        onClickListener=clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.points_item, null);
        return new ViewAdapter(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewAdapter viewAdapter=(ViewAdapter)holder;
            // Writes the row index into the bean itself, so a listener reading the tag also knows
            // the position.
            goods_list.get(position).setPositionId(position);

            viewAdapter.point_title.setText(goods_list.get(position).getTitle());
            // A show_num of 1 shows the remaining count; any other value hides it.
            if(goods_list.get(position).getShow_num()==1){
                viewAdapter.point_num.setVisibility(View.VISIBLE);
            }else{
                viewAdapter.point_num.setVisibility(View.GONE);
            }
            // Built as remain_str + gift_num + number_str, so a gift_num of 5 shows "5" between
            // the two resource strings.
            viewAdapter.point_num.setText(mContext.getResources().getString(R.string.remain_str)+goods_list.get(position).getGift_num()+mContext.getResources().getString(R.string.number_str));
            viewAdapter.points_score.setText(goods_list.get(position).getNeed_score()+mContext.getResources().getString(R.string.integral_str));
            GlideImageUtils.GLIDE.imageLoad(mContext,viewAdapter.points_image,goods_list.get(position).getPicture_link());

            // The tag is the bean from the list, not a copy, so the listener sees later changes
            // such as the stock updated by updateItemData.
            viewAdapter.shop_buy.setTag(goods_list.get(position));
            // The greyed background is used only when the stock is 0 and the count is shown; a
            // zero stock with show_num other than 1 gets the normal selector. Only the look
            // changes, and the listener is still attached.
            if(goods_list.get(position).getGift_num()==0&&goods_list.get(position).getShow_num()==1){
                viewAdapter.shop_buy.setBackgroundResource(R.drawable.sp_button_send_bg_unclickable);
            }else{
                viewAdapter.shop_buy.setBackgroundResource(R.drawable.sp_button_send_bg_selector);
            }


          if(onClickListener!=null){
              viewAdapter.shop_buy.setOnClickListener(onClickListener);
          }



    }



    @Override
    public int getItemCount() {
        return goods_list==null?0:goods_list.size();
    }

    public void setGoods_list(List<ShopInfoBean.GoodsListBean> shop_list){
        this.goods_list=shop_list;
        this.notifyDataSetChanged();
    }

    /**
     * Compares gift ids with TextUtils.equals, which also treats two nulls as equal. Only gift_num
     * is copied, into the first match. With no match nothing changes, but the full refresh still
     * runs.
     */
    public void updateItemData(ShopInfoBean.GoodsListBean item){
        for(ShopInfoBean.GoodsListBean bean:goods_list){
            if(TextUtils.equals(bean.getGift_id(),item.getGift_id())){
                bean.setGift_num(item.getGift_num());
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    public class  ViewAdapter extends RecyclerView.ViewHolder{
        private TextView point_title;
        private TextView point_num;
        private TextView points_score;
        private TextView shop_buy;
        private ImageView points_image;


        public ViewAdapter(@NonNull View itemView) {
            super(itemView);
            point_title=itemView.findViewById(R.id.point_title);
            point_num=itemView.findViewById(R.id.point_num);
            points_score=itemView.findViewById(R.id.points_score);
            shop_buy=itemView.findViewById(R.id.shop_buy);
            points_image=itemView.findViewById(R.id.points_image);

        }
    }

}
