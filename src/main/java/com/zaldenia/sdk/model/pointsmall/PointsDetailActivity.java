/*
 * Shows a user's point history page by page. baseInit wires the views, attaches an empty
 * PointsDetailAdapter and asks presenter.scoreList for page 1; each load-more raises page and asks
 * for the next. Results come back in onSuccueesData, which appends the entries, stops load-more
 * after a short page and switches to the empty state when nothing has been loaded. In that state
 * the invite button shares the stored share URL through FBUrl, which also receives activity
 * results.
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
import com.zaldenia.sdk.bean.PointsDetailBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.fb.FBUrl;
import com.zaldenia.sdk.model.login.TokenLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分详情
 */
public class PointsDetailActivity  extends CommonActivity<CommonPresenter> {
    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public Object getLayoutViewId() {
        // Same layout as PointsInviterDetailActivity; the title and the adapter set in baseInit
        // are what differ.
        return R.layout.points_detail_activity;
    }
    private TextView point_detail_title;
    private XRecyclerView points_detail_list;
    private TextView detail_inviter;
    private RelativeLayout pointdetail_rt;

    private PointsDetailAdapter pointsDetailAdapter;

     /**
      * The last page requested. It starts at 1 and only ever grows, so requests ask for pages 1,
      * 2, 3 in order.
      */
     private int page=1;

     private FBUrl fbUrl;
    @Override
    public void baseInit() {

        setListener(findViewById(R.id.fl_back));
        point_detail_title=findViewById(R.id.point_detail_title);
        point_detail_title.setText(getResources().getString(R.string.points_details));
        points_detail_list=findViewById(R.id.points_detail_list);
        detail_inviter=findViewById(R.id.detail_inviter);
        pointdetail_rt=findViewById(R.id.pointdetail_rt);
        setListener(detail_inviter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Starts with a null list; the adapter creates its backing list on the first result.
        pointsDetailAdapter = new PointsDetailAdapter(this, null);
        points_detail_list.setLayoutManager(linearLayoutManager);
        points_detail_list.setAdapter(pointsDetailAdapter);

        points_detail_list.setLoadingMoreEnabled(true);
        // Only load-more is active, and pull-to-refresh is off, so the empty onRefresh is not
        // reached by a pull gesture.
        points_detail_list.setPullRefreshEnabled(false);
        points_detail_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so the first scroll to the end asks for page 2.
                page++;
                Map<String, Object> map = new HashMap<>();
                map.put("page", page);
                presenter.scoreList(map);
            }
        });


         Map<String, Object> map = new HashMap<>();
         map.put("page",page);
        presenter.scoreList(map);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fl_back) {
                onBackPressed();
        } else if (id == R.id.detail_inviter) {

                // Created on the first tap and then reused, so the same instance that started a
                // share also receives onActivityResult.
                if(fbUrl==null){
                    fbUrl=new FBUrl();
                }
                TokenLogic logic = SPGameSdk.GAME_SDK.getTokenLogic();
                // Uses the URL saved under share_link through TokenLogic.saveShareLink.
                String shareUrl=  logic.getShareUrl(this);

                fbUrl.shareContent(shareUrl,this,0);


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fbUrl is only created on a share click; a result that arrives first has no share to go to.
        if (fbUrl != null) fbUrl.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        // Results with code 200 are taken as score pages. A null bean ends the load-more spinner and
        // shows the empty state only when nothing was loaded before.
        if(code==200){
            // The cast assumes every code-200 result on this screen carries a PointsDetailBean.
            PointsDetailBean detailBean = (PointsDetailBean) data;
            if(detailBean==null){
              points_detail_list.loadMoreComplete();
              if (pointsDetailAdapter.getItemCount() == 0) setVisEmpty();
               return;
            }
            // Appends rather than replaces, so pages build up in the order they arrive.
            pointsDetailAdapter.setScoreListBeans(detailBean.getScore_list());
            // Ends the loading state that XRecyclerView entered before onLoadMore, so the next
            // scroll to the end can start another load.
            points_detail_list.loadMoreComplete();
            // A page with fewer than 19 entries is taken as the last, and further loading is
            // disabled. A null list adds nothing and leaves loading enabled.
            if (detailBean.getScore_list() != null && ((detailBean.getScore_list().isEmpty() ||detailBean.getScore_list().size()<19))) {
                points_detail_list.setLoadingMoreEnabled(false);
            }

            // Checked after the append, so the empty state appears only when the first page and
            // every later one added nothing.
            if(pointsDetailAdapter.getScoreListBeans().isEmpty()){
                setVisEmpty();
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
