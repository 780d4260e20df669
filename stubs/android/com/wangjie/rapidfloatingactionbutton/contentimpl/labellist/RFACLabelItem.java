/*
 * Chained setters fill fields that RapidFloatingActionContentLabelList reads only while building
 * rows, so later changes appear after a rebuild.
 */
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

/**
 * Stand-in for RapidFloatingActionButton's RFACLabelItem: one entry of the list, a label and an
 * icon, with a value of the caller's (the wrapper).
 */
public class RFACLabelItem<T> {

    String label;
    int resId;
    int iconNormalColor;
    int iconPressedColor;
    int labelColor = 0xff444444;
    int labelSizeSp = 14;
    T wrapper;

    public RFACLabelItem<T> setLabel(String label) {
        this.label = label;
        return this;
    }

    public RFACLabelItem<T> setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public RFACLabelItem<T> setIconNormalColor(int iconNormalColor) {
        this.iconNormalColor = iconNormalColor;
        return this;
    }

    public RFACLabelItem<T> setIconPressedColor(int iconPressedColor) {
        this.iconPressedColor = iconPressedColor;
        return this;
    }

    public RFACLabelItem<T> setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public RFACLabelItem<T> setLabelSizeSp(int labelSizeSp) {
        this.labelSizeSp = labelSizeSp;
        return this;
    }

    public RFACLabelItem<T> setWrapper(T wrapper) {
        this.wrapper = wrapper;
        return this;
    }
}
