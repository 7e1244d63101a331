/*
 * Draws a red count badge in the top-right corner over the image that AppCompatImageView draws.
 * setNum stores the count and invalidates the view. onDraw then recomputes every size from the
 * current width and padding on each pass. It draws nothing extra when the count is zero or
 * negative.
 */
package com.zaldenia.sdk.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MsgView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * 需要显示的数目
     */
    private int num;
    /**
     * 带数字的底图半径
     */
    private float radius;

    /**
     * 数字字体大小
     */
    private float textSize;

    /**
     * 文字在右的偏移量
     */
    private int paddingRight;

    /**
     * 文字在上的偏移量
     */
    private int paddingTop;

    public MsgView(Context context) {
        super(context);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    {
        // 默认为1
        num = 1;
    }

    /**
     * 设置需要显示的数字
     *
     * @param num
     */
    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num > 0) {
            // 圆半径
            radius = getWidth() / 4;
            textSize = num < 10 ? radius + 5 : radius;
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(0xffff4444);
            p.setStyle(Paint.Style.FILL);
            // 绘制圆形  需要注意paddingRight
            canvas.drawCircle(getWidth() - radius - paddingRight / 2, paddingTop / 2 + radius, radius, p);
            p.setColor(Color.WHITE);
            p.setTextSize(textSize);
            // Counts of 99 and above show "99", which keeps the text to at most two digits inside
            // the circle.
            String ShowNum = num >= 99 ? "99" : (num + "");
            // 绘制字体的时候，y坐标需要注意偏移 这里偏移的大小为圆半径1/3
            if (num < 10) {
                // Shifting left by a quarter of the text size roughly centres one digit. With
                // width 102 and no padding, x is 102 - 25 - 7.5 = 69.5 and the baseline y is 25 +
                // 10 = 35.
                canvas.drawText(ShowNum, getWidth() - radius - textSize / 4 - paddingRight / 2, (paddingTop / 2 + radius + textSize / 3), p);
            } else {
                canvas.drawText(ShowNum, getWidth() - radius - textSize / 2 - paddingRight / 2, (paddingTop / 2 + radius + textSize / 3), p);
            }

        }
    }

}
