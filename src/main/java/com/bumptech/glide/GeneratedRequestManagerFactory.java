/*
 * Builds each request manager as a GlideRequests, passing Glide's arguments through unchanged so
 * app code gets its typed request API.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.peltaren.funny.model.GlideRequests;

/**
 * Creates {@link com.peltaren.funny.model.GlideRequests} instances as request managers.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  public RequestManager build(
      Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
    // Each call returns a new instance built from the same four arguments.
    return new GlideRequests(glide, lifecycle, requestManagerTreeNode, context);
  }
}
