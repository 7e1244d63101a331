/*
 * A draggable floating ball that an app adds over its own layout, with a left or right pop-up menu
 * and a half-hidden resting state. Builder collects sizes, margins, a click listener and an
 * optional custom ball into Params, and build() hands them to the constructor. The constructor
 * inflates the layout, places the ball by orientation and starts a two-second hide timer. Touches
 * on the ball drag it within clamped margins, snap it to the nearest side on release, or open a
 * menu on a tap. The hide timer, the menu timer and the drag flag share state to decide when the
 * ball collapses into its hidden view.
 */
package com.zaldenia.sdk.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.SystemUtil;

/**
 * Touch events on the ball arrive through onTouch, which this class registers on float_icon in
 * init.
 */
public class FloatBall implements View.OnTouchListener {

    /**
     * Pixel sizes for the ball, menus and hide offset, chosen by screen density when the object is
     * built; Builder setters applied afterwards override them.
     */
    private static class Params {

        public Params(Context context) {
            this.context = context;
            int temp = (int) (Math.round(context.getResources().getDisplayMetrics().widthPixels * 130 / context.getResources().getDisplayMetrics().density / 360.0F * context.getResources().getDisplayMetrics().density) / context.getResources().getDisplayMetrics().density);
                    LogUtil.e("2.75f" + temp);
            dstodp(0, context);
        }

        /**
         * Overwrites the field defaults for densities of exactly 2, at most 1, or at least 3.5.
         * Any other density keeps the initializer values, for example a 130 by 130 ball and a hide
         * offset of 80.
         */
        public void dstodp(int dsUnit, Context context) {
            float density = context.getResources().getDisplayMetrics().density;
                    LogUtil.e("2.75f=" + density);
            if (density == 2f) {
                width = 80;
                height = 80;
                open_width = 200;
                open_height = 80;
                open_leftMargin = 110;
                open_rightMargin = 40;
                hide_width = 40;
                // With the navigation bar hidden, both the top and navigation offsets become 0.
                // With it shown, top_height keeps its initializer value of -50.
                if (!SystemUtil.isNavigationBarShow(context)) {
                    top_height = 0;
                    nav_hieght = 0;
                } else {
                    nav_hieght = 80;
                }
            } else if (density <= 1) {
                width = 50;
                height = 50;
                open_width = 200;
                open_height = 50;
                open_leftMargin = 130;
                open_rightMargin = 100;
                hide_width = 20;
                nav_hieght = 60;
                top_height = 30;
            } else if (density >= 3.5f) {
                width = 150;
                height = 150;
                open_width = 360;
                open_height = 150;
                open_leftMargin = 210;
                open_rightMargin = 90;
                hide_width = 90;
                nav_hieght = 170;
                top_height = 50;
            }
        }

        /**
         * The numbers below go straight into layout params, so they are pixels. In init,
         * top_height becomes the portrait status-bar offset and top_Horizontal the landscape one.
         */
        private Context context;
        private ViewGroup rootView;
        public int DEFAULT_BALL_WIDTH = 130;
        public int DEFAULT_BALL_HEIGHT = 130;
        public int DEFAULT_DURATION = 500;
        public int open_width = 330;
        private int open_height = 150;
        private int open_leftMargin = 180;
        private int open_rightMargin = 50;
        private int hide_width = 80;
        private int nav_hieght = 120;
        private int top_height = -50;
        private int top_Horizontal = 0;
        private int duration = DEFAULT_DURATION;
        private int width = DEFAULT_BALL_WIDTH;
        private int height = DEFAULT_BALL_HEIGHT;
        private int rightMargin;
        private int bottomMargin;
        private int resId;
        private View ball;
        private View.OnClickListener onClickListener;
    }

    /**
     * mHideTimer collapses the ball into float_icon_hide after two idle seconds. mHiderMenuTimer
     * closes an open menu after two seconds and then restarts mHideTimer.
     */
    private CountDownTimer mHideTimer;
    private CountDownTimer mHiderMenuTimer;
    private Params params;
    private Context context;
    private View view;
    private View float_icon;
    private View float_icon_hide;
    private View open_user_left;
    private View open_user_right;
    /**
     * The offset from the touch point to the ball's left and top margins at ACTION_DOWN, so a drag
     * keeps the finger at the same spot on the ball.
     */
    private int xDelta;
    private int yDelta;
    private int downX;
    private int downY;
    /**
     * Largest allowed margins, set in init from screen size and orientation and used both to clamp
     * drags and as the right-edge snap target.
     */
    private int maxMarginLeft;
    private int maxMarginTop;
    private DisplayMetrics dm;

    private int TOP_STATUS_BAR_HEIGHT = -25;// 状态栏的高度
    private int MAX_ELEVATION = 64;// 悬浮球的投影高度
    /**
     * isDraging also stays true while a menu is open, which keeps mHideTimer's onFinish from
     * hiding the ball during that time.
     */
    private boolean isExpaned = false;
    private boolean isDraging = false;

    public View getBall() {
        return float_icon;
    }

    /**
     * Every setter writes into the same Params, so calls can come in any order before build().
     */
    public static class Builder {
        private Params P;

        public Builder(Context context, ViewGroup rootView) {
            P = new Params(context);
            P.rootView = rootView;
        }

        public Builder setRightMargin(int rightMargin) {
            P.rightMargin = rightMargin;
            return this;
        }

        public Builder setBottomMargin(int bottomMargin) {
            P.bottomMargin = bottomMargin;
            return this;
        }

        public Builder setWidth(int width) {
            P.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            P.height = height;
            return this;
        }

        public Builder setRes(int res) {
            P.resId = res;
            return this;
        }

        public Builder setBall(View ball) {
            P.ball = ball;
            return this;
        }

        public Builder setDuration(int duration) {
            P.duration = duration;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            P.onClickListener = listener;
            return this;
        }

        /**
         * Building inflates the view and adds it to rootView at once, so a FloatBall should be
         * built only once per root.
         */
        public FloatBall build() {
            return new FloatBall(P);
        }
    }

    public FloatBall(Params params) {
        this.params = params;
        this.context = params.context;
        init();
    }

    /**
     * Undoes the addView from init; it does nothing if the view or root was never set.
     */
    public void reomveView() {
        if (view == null || params == null || params.rootView == null) {
            return;
        }
        params.rootView.removeView(view);
    }

    private void init() {
        // The default layout is inflated and added to the root; a custom ball supplied with
        // setBall takes the place of its float_icon.
        view = LayoutInflater.from(context).inflate(R.layout.float_view, null);
        params.rootView.addView(view);
        float_icon = view.findViewById(R.id.float_icon);
        if (params.ball != null) {
            ((ViewGroup) view).removeView(float_icon);
            float_icon = params.ball;
            ((ViewGroup) view).addView(float_icon, 0);
        }
        open_user_left = view.findViewById(R.id.open_user_left);
        open_user_right = view.findViewById(R.id.open_user_right);
        float_icon_hide = view.findViewById(R.id.float_icon_hide);
        // Tapping the hidden stub brings the full ball back and restarts the two-second countdown
        // to hide it again.
        float_icon_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float_icon_hide.setVisibility(View.GONE);
                float_icon.setVisibility(View.VISIBLE);
                isDraging = false;
                /**
                 * 隐藏完成后 启动 mHideTimer 2秒隐藏
                 */
                mHideTimer.start();
            }
        });
        // Both menus share the caller's listener, so that listener must tell its targets apart by
        // the view it receives.
        open_user_left.setOnClickListener(params.onClickListener);
        open_user_right.setOnClickListener(params.onClickListener);

        float_icon.setOnTouchListener(this);
        // MAX_ELEVATION is passed as a pixel value so the ball casts a shadow over sibling views.
        ViewCompat.setElevation(float_icon, MAX_ELEVATION);
        ViewGroup.MarginLayoutParams ballParams;
        // The params class must match rootView's type, because ACTION_MOVE later casts the ball's
        // params to that same type.
        if (params.rootView instanceof FrameLayout) {
            ballParams = new FrameLayout.LayoutParams(this.params.width, this.params.height);
        } else if (params.rootView instanceof RelativeLayout) {
            ballParams = new RelativeLayout.LayoutParams(this.params.width, this.params.height);
        } else {
            ballParams = new ViewGroup.MarginLayoutParams(this.params.width, this.params.height);
        }

        dm = context.getResources().getDisplayMetrics();
        // 屏幕宽度（像素）
        int screenWidth = dm.widthPixels;
        // 屏幕高度（像素）
        int screenHeight = dm.heightPixels;
        int ori = context.getResources().getConfiguration().orientation;    //获取屏幕方向
        // In landscape the width and height are swapped, and nav_hieght is added to the right
        // limit. For example, with a 2000-pixel screen, a height of 80 and a nav offset of 80,
        // maxMarginLeft is 2000. If the orientation is neither landscape nor portrait, no layout
        // params are set here.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            TOP_STATUS_BAR_HEIGHT = this.params.top_Horizontal;
            maxMarginLeft = screenWidth - this.params.height + this.params.nav_hieght;
            ballParams.width = this.params.height;
            ballParams.height = this.params.width;
            // TOP_STATUS_BAR_HEIGHT is scaled by density and subtracted. At density 2 with a
            // landscape offset of 0, the limit is screenHeight - height.
            maxMarginTop = screenHeight - this.params.height - (int) (context.getResources().getDisplayMetrics().density * TOP_STATUS_BAR_HEIGHT);
            ballParams.topMargin = 280;
            float_icon.setLayoutParams(ballParams);

        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // With the default top_height of -50 at density 3, subtracting -150 lets the ball
            // travel 150 pixels lower than screenHeight - height.
            TOP_STATUS_BAR_HEIGHT = this.params.top_height;
            maxMarginLeft = screenWidth - this.params.width;
            ballParams.width = this.params.width;
            ballParams.height = this.params.height;
            maxMarginTop = screenHeight - this.params.height - (int) (context.getResources().getDisplayMetrics().density * TOP_STATUS_BAR_HEIGHT);
            ballParams.topMargin = 400;
            float_icon.setLayoutParams(ballParams);

        }
        // Both timers must exist before any start call, including the one in the hide stub's click
        // handler.
        initTimer();
        mHideTimer.start();
    }

    private void initTimer() {
        // The 10 ms ticks exist only so the countdown can stop early once isExpaned is set.
        mHideTimer = new CountDownTimer(2000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isExpaned) {
                    mHideTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isExpaned) {
                    mHideTimer.cancel();
                    return;
                }
                // 如果当前正在拖动就不隐藏 只在静默2秒后隐藏
                if (!isDraging) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) float_icon.getLayoutParams();
                    ViewGroup.MarginLayoutParams hide_params = new FrameLayout.LayoutParams(params.width, params.height);
                    // A ball at the left edge hides at -hide_width, partly off screen. Elsewhere
                    // the stub shifts right by hide_width; for example, leftMargin 1000 with
                    // hide_width 40 gives 1040.
                    hide_params.setMargins(layoutParams.leftMargin == 0 ? -params.hide_width : layoutParams.leftMargin + params.hide_width, layoutParams.topMargin, 0, layoutParams.bottomMargin);
                    float_icon_hide.setLayoutParams(hide_params);
                    float_icon.setVisibility(View.GONE);
                    float_icon_hide.setVisibility(View.VISIBLE);
                }
            }
        };
        mHiderMenuTimer = new CountDownTimer(2000, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Closes whichever menu is showing, restores the ball and hands control back to
                // the idle-hide countdown.
                float_icon.setVisibility(View.VISIBLE);
                open_user_right.setVisibility(View.GONE);
                open_user_left.setVisibility(View.GONE);
                mHideTimer.start();
                isDraging = false;
            }
        };
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        // Masking drops the pointer index bits, so multi-touch variants of down and up match the
        // plain cases.
        int actionEvent = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionEvent) {
            case MotionEvent.ACTION_DOWN:
                downX = X;
                downY = Y;
                ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) float_icon.getLayoutParams();
                // For example, a touch at raw X 500 on a ball with leftMargin 400 gives an xDelta
                // of 100.
                xDelta = X - lParams.leftMargin;
                yDelta = Y - lParams.topMargin;

                break;
            case MotionEvent.ACTION_UP:
                // A release at exactly the press coordinates counts as a tap; any movement of one
                // pixel or more makes it a drag.
                if (downX == X && downY == Y) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) float_icon.getLayoutParams();
                    ViewGroup.MarginLayoutParams menuParams = new FrameLayout.LayoutParams(params.open_width, params.open_height);
                    LogUtil.e("layoutParams.leftMargin=" + layoutParams.leftMargin);
                    // The left menu is used only when leftMargin is exactly 0, which the left snap
                    // produces. Otherwise the menu opens left of the ball; for example, a ball at
                    // 1000 with open_leftMargin 110 gives a menu margin of 890.
                    menuParams.setMargins(layoutParams.leftMargin == 0 ? 0 : layoutParams.leftMargin - params.open_leftMargin, layoutParams.topMargin, layoutParams.leftMargin == 0 ? 0 : params.open_rightMargin, layoutParams.bottomMargin);
                    if (layoutParams.leftMargin == 0) {
                        open_user_left.setLayoutParams(menuParams);
                        float_icon.setVisibility(View.GONE);
                        open_user_left.setVisibility(View.VISIBLE);
                    } else {
                        open_user_right.setLayoutParams(menuParams);
                        float_icon.setVisibility(View.GONE);
                        open_user_right.setVisibility(View.VISIBLE);
                    }
                    // Setting this makes a pending mHideTimer finish leave the ball alone while
                    // the menu is up.
                    isDraging = true;
                    mHiderMenuTimer.start();
                    break;
                }
                // 松开后吸附到最近的屏幕边缘
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        ViewGroup.MarginLayoutParams updateParams = (ViewGroup.MarginLayoutParams) float_icon.getLayoutParams();
                        // from is read again on every frame, so the left branch shrinks the margin
                        // in steps and reaches 0 only at interpolatedTime 1.
                        int from = updateParams.leftMargin;
                        // 如果在左边就向左边移动
                        if (X < dm.widthPixels / 2) {
                            // For example, from 400 at t 0.5 gives 200, and at t 1 it gives 0.
                            updateParams.leftMargin = (int) (from - interpolatedTime * from);

                        } else {// 向右边移动
                            // At t 1 this lands exactly on maxMarginLeft, whatever the starting
                            // point.
                            updateParams.leftMargin = (int) (from + (maxMarginLeft - from) * interpolatedTime);
                        }
                        float_icon.setLayoutParams(updateParams);
                    }
                };
                // The side is chosen by the finger's raw X against half the screen width, not by
                // the ball's own position.
                animation.setDuration(params.duration);
                float_icon.startAnimation(animation);
                isDraging = false;
                /**
                 * 重启 mHideTimer 2秒后隐藏
                 */
                mHideTimer.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture over: the drag ends where the ball stands.
                isDraging = false;
                mHideTimer.start();
                break;
            case MotionEvent.ACTION_MOVE:
                // This flag blocks the idle hide while the drag lasts; release or cancel clears
                // it.
                isDraging = true;
                ViewGroup.MarginLayoutParams mlayoutParams;
                /**
                 * 复用 float_icon 的父布局
                 */
                if (params.rootView instanceof FrameLayout) {
                    mlayoutParams = (FrameLayout.LayoutParams) float_icon.getLayoutParams();
                } else if (params.rootView instanceof RelativeLayout) {
                    mlayoutParams = (RelativeLayout.LayoutParams) float_icon.getLayoutParams();
                } else {
                    mlayoutParams = (ViewGroup.MarginLayoutParams) float_icon.getLayoutParams();
                }

                // The margin is clamped to between 0 and maxMarginLeft. With X 500 and xDelta 100
                // it becomes 400; a result of -20 becomes 0, which also marks the ball as
                // left-docked for the menu and hide logic.
                mlayoutParams.leftMargin = X - xDelta <= 0 ? 0 : X - xDelta < maxMarginLeft ? X - xDelta : maxMarginLeft;
                mlayoutParams.topMargin = Y - yDelta <= 0 ? 0 : Y - yDelta < maxMarginTop ? Y - yDelta : maxMarginTop;
                // Zeroing these keeps the position defined only by the left and top margins.
                mlayoutParams.rightMargin = 0;
                mlayoutParams.bottomMargin = 0;

                float_icon.setLayoutParams(mlayoutParams);
                break;
        }
        float_icon.getRootView().invalidate();
        // Returning true consumes every touch, so the ball's own click listeners never fire and
        // taps are detected by hand above.
        return true;
    }

}
