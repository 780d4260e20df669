package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

/**
 * Stand-in for RapidFloatingActionButton's helper: a tap on the button opens the item list in the
 * layout, above the button, and a second tap closes it.
 */
public class RapidFloatingActionHelper {

    Context context;
    RapidFloatingActionLayout layout;
    RapidFloatingActionButton button;
    RapidFloatingActionContentLabelList content;

    public RapidFloatingActionHelper(Context context, RapidFloatingActionLayout layout,
                                     RapidFloatingActionButton button, RapidFloatingActionContentLabelList content) {
        this.context = context;
        this.layout = layout;
        this.button = button;
        this.content = content;
    }

    public RapidFloatingActionHelper build() {
        button.setOnClickListener(v -> toggle());
        return this;
    }

    // The list is open while it is in the layout; a tapped item removes it too.
    void toggle() {
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
            return;
        }
        if (button.getId() == View.NO_ID)
            button.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, button.getId());
        params.addRule(RelativeLayout.ALIGN_END, button.getId());
        layout.addView(content, params);
    }
}
