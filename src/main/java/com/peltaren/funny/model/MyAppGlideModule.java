package com.peltaren.funny.model;

import android.content.Context;

import com.peltaren.funny.glide.f_2;

/**
 * Module hook; a(Context, f_2) only defers to the superclass and changes nothing.
 */
public class MyAppGlideModule extends com.a.a.e.a_2 {
    @Override
    public void a(Context context, f_2 builder) {
        super.a(context, builder);
    }
}
