/*
 * Builds one row per item, a label followed by a round icon, and rebuilds every row on each call
 * to setItems or setIconShadowColor, reading the item fields at that moment. A tap first removes
 * the list from its parent, then passes the item's index to the listener. Sizes scale by display
 * density and truncate: dp(40) at density 1.5 gives 60 pixels. The shadow colour only takes effect
 * from API 28.
 */
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RapidFloatingActionButton's label list: a column of rows, each a label and a round
 * icon. A tap on either closes the list and tells the listener the item's position.
 */
public class RapidFloatingActionContentLabelList extends LinearLayout {

    private OnRapidFloatingActionContentLabelListListener listener;
    private List<RFACLabelItem> items = new ArrayList<>();
    private int shadowColor = 0xff888888;
    private final float density;

    public RapidFloatingActionContentLabelList(Context context) {
        super(context);
        setOrientation(VERTICAL);
        density = getResources().getDisplayMetrics().density;
    }

    public void setOnRapidFloatingActionContentLabelListListener(OnRapidFloatingActionContentLabelListListener listener) {
        this.listener = listener;
    }

    public RapidFloatingActionContentLabelList setItems(List<RFACLabelItem> items) {
        this.items = items;
        buildRows();
        return this;
    }

    public RapidFloatingActionContentLabelList setIconShadowColor(int color) {
        shadowColor = color;
        buildRows();
        return this;
    }

    private void buildRows() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final RFACLabelItem item = items.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

            TextView label = new TextView(getContext());
            label.setText(item.label);
            label.setTextColor(item.labelColor);
            label.setTextSize(item.labelSizeSp);
            label.setBackground(shape(GradientDrawable.RECTANGLE, 0xffffffff));
            label.setPadding(dp(8), dp(4), dp(8), dp(4));
            label.setOnClickListener(v -> {
                close();
                if (listener != null)
                    listener.onRFACItemLabelClick(position, item);
            });
            row.addView(label);

            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.resId);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, shape(GradientDrawable.OVAL, item.iconPressedColor));
            background.addState(new int[0], shape(GradientDrawable.OVAL, item.iconNormalColor));
            icon.setBackground(background);
            icon.setPadding(dp(8), dp(8), dp(8), dp(8));
            icon.setElevation(dp(4));
            if (Build.VERSION.SDK_INT >= 28)
                icon.setOutlineSpotShadowColor(shadowColor);
            icon.setOnClickListener(v -> {
                close();
                if (listener != null)
                    listener.onRFACItemIconClick(position, item);
            });
            // 40dp icons with 8dp margins sit centred over the 56dp button.
            LayoutParams params = new LayoutParams(dp(40), dp(40));
            params.setMargins(dp(8), dp(8), dp(8), dp(8));
            row.addView(icon, params);
            addView(row);
        }
    }

    private GradientDrawable shape(int shape, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        if (shape == GradientDrawable.RECTANGLE)
            drawable.setCornerRadius(dp(4));
        return drawable;
    }

    private int dp(int value) {
        return (int) (value * density);
    }

    private void close() {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }

    public interface OnRapidFloatingActionContentLabelListListener {
        void onRFACItemLabelClick(int position, RFACLabelItem item);

        void onRFACItemIconClick(int position, RFACLabelItem item);
    }
}
