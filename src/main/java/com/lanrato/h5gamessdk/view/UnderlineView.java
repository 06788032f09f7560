/*
 * A TextView for tabs in which the selected state drives the text color and a bar along the bottom
 * edge in the accent color. Every constructor calls init. setSelected updates the color at once,
 * and onDraw draws the bar after the text.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 登录/注册页的标签：选中时标题变色并在下方画一条下划线
 */
public class UnderlineView extends TextView {

    private static final int COLOR_SELECTED = Color.parseColor("#FF7A00");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    /**
     * Created at field initialization, before the constructors call init, which sets its color.
     */
    private Paint linePaint = new Paint();

    public UnderlineView(Context context) {
        super(context);
        init();
    }

    public UnderlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnderlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(isSelected() ? COLOR_SELECTED : COLOR_NORMAL);
        linePaint.setColor(COLOR_SELECTED);
    }

    public void setTitle(String title) {
        setText(title);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // super.setSelected redraws the view, so onDraw then adds or removes the bar.
        setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // The bar is 2dp high: at density 3 it covers the bottom 6 pixels, from getHeight()-6
            // to getHeight().
            float lineHeight = getResources().getDisplayMetrics().density * 2;
            canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), linePaint);
        }
    }
}
