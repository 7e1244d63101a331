/*
 * Lists the friends a user has invited, page by page, in the same layout and flow as the points
 * detail screen. baseInit sets the friend-list title, attaches a PointsInviterDetailAdapter with
 * no data and asks presenter.friendList for page 1; each load-more raises page and requests the
 * next. onSuccueesData hands every friend list to the adapter, turns off load-more after a short
 * page and, when the adapter holds no friends, shows the invite button. That button shares the
 * stored share URL through FBUrl.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.fb.FBUrl;
import com.zaldenia.sdk.model.login.TokenLogic;

import java.util.HashMap;
import java.util.Map;

public class PointsInviterDetailActivity extends CommonActivity<CommonPresenter> {
    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public Object getLayoutViewId() {
        // Same layout as PointsDetailActivity; only the title and the adapter differ.
        return R.layout.points_detail_activity;
    }

    private TextView point_detail_title;
    private XRecyclerView points_detail_list;
    private TextView detail_inviter;
    private RelativeLayout pointdetail_rt;
    private PointsInviterDetailAdapter pointsInviterDetailAdapter;
    private FBUrl fbUrl;
    @Override
    public void baseInit() {
        point_detail_title=findViewById(R.id.point_detail_title);
        point_detail_title.setText(getResources().getString(R.string.friend_list_str));
        setListener(findViewById(R.id.fl_back));
        points_detail_list=findViewById(R.id.points_detail_list);
        detail_inviter=findViewById(R.id.detail_inviter);
        pointdetail_rt=findViewById(R.id.pointdetail_rt);
        setListener(detail_inviter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Starts with null, so the first friendList result supplies the data.
        pointsInviterDetailAdapter = new PointsInviterDetailAdapter(this, null);
        points_detail_list.setLayoutManager(linearLayoutManager);
        points_detail_list.setAdapter(pointsInviterDetailAdapter);

        points_detail_list.setLoadingMoreEnabled(true);
        points_detail_list.setPullRefreshEnabled(false);
        points_detail_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so the first load-more asks for page 2.
                page++;
                Map<String, Object> map = new HashMap<>();
                map.put("page", page);
                presenter.friendList(map);
            }
        });


        Map<String, Object> map = new HashMap<>();
        map.put("page",page);
        presenter.friendList(map);

    }
    /**
     * Declared after baseInit, but a field initialiser runs during construction, so page already
     * holds 1 once the object exists.
     */
    private    int page=1;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fl_back) {
                onBackPressed();
        } else if (id == R.id.detail_inviter) {


                // Created on the first tap and then reused, so the instance that started the share
                // also receives onActivityResult.
                if(fbUrl==null){
                    fbUrl=new FBUrl();
                }
                TokenLogic logic = SPGameSdk.GAME_SDK.getTokenLogic();
                String shareUrl=  logic.getShareUrl(this);

                fbUrl.shareContent(shareUrl,this,0);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fbUrl exists only after the invite button was tapped; a result arriving earlier has no
        // share to go to.
        if (fbUrl != null) fbUrl.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        if(code==200){
            // The cast assumes every code-200 result here carries a PointsInviterDetailBean.
            PointsInviterDetailBean inviterDetailBean = (PointsInviterDetailBean) data;
            if(inviterDetailBean==null){
                points_detail_list.loadMoreComplete();
                if (pointsInviterDetailAdapter.getItemCount() == 0) setVisEmpty();
               return;
            }
            pointsInviterDetailAdapter.setFriendListBeans(inviterDetailBean.getFriend_list());
            points_detail_list.loadMoreComplete();
            // For example, a page of 18 friends turns load-more off while 19 or more leave it on;
            // a null list leaves it unchanged.
            if (inviterDetailBean.getFriend_list() != null && ((inviterDetailBean.getFriend_list().isEmpty() ||inviterDetailBean.getFriend_list().size() <19))) {
                points_detail_list.setLoadingMoreEnabled(false);
            }

            // When no friends are held, this also ends loading and turns load-more off, so no
            // further friendList request follows the empty state.
            if(pointsInviterDetailAdapter.getFriendListBeans().isEmpty()){
               setVisEmpty();
                points_detail_list.loadMoreComplete();
                points_detail_list.setLoadingMoreEnabled(false);

            }
        }
    }


    /**
     * Shows the invite button and hides the list container.
     */
    private void setVisEmpty(){
        detail_inviter.setVisibility(View.VISIBLE);
        pointdetail_rt.setVisibility(View.GONE);
    }


    @Override
    public void subscribeEvent(Object event) {

    }
}
