package com.peltaren.funny.model;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * Module hook; applyOptions only defers to the superclass and changes nothing.
 */
public class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
    }
}
