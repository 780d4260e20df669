package com.peltaren.funny.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Hands out GlideRequestBuilder instead of a plain RequestBuilder, so load chains stay typed.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle requestTracker, RequestManagerTreeNode targetTracker, Context context) {
        super(glide, requestTracker, targetTracker, context);
    }


    @Override
    public RequestBuilder load(String string) {
        return loadString(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Plain options are wrapped so the request always holds GlideOptions
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideOptions().apply(options));
        }
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> loadString(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The inherited fields glide and context go into the builder, and this manager
        // becomes the builder's request manager.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * asBitmap() and asDrawable() are overridden, so callers holding a RequestManager still get a
     * GlideRequestBuilder.
     */


    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }
}
