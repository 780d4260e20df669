package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for RapidFloatingActionButton's button: a round coloured "+" drawn in code (56dp unless
 * the layout says otherwise). RapidFloatingActionHelper makes a tap open or close the list.
 */
public class RapidFloatingActionButton extends TextView {

    public RapidFloatingActionButton(Context context) {
        this(context, null);
    }

    public RapidFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xffd84315);
        setBackground(circle);
        setMinWidth((int) (56 * density));
        setMinHeight((int) (56 * density));
        setGravity(Gravity.CENTER);
        setText("+");
        setTextColor(Color.WHITE);
        setTextSize(28);
        setElevation(6 * density);
    }
}
