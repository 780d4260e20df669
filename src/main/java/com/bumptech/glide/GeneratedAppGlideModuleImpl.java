/*
 * Glide's application module entry point, which forwards option and component setup to one
 * MyAppGlideModule instance and supplies a request manager factory. applyOptions,
 * registerComponents and the manifest parsing flag all pass straight through to that module, so
 * app configuration lives there.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.peltaren.funny.model.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final MyAppGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    // The wrapped module is created once here and reused by the three delegating methods below.
    appGlideModule = new MyAppGlideModule();

    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: com.peltaren.funny.model.MyAppGlideModule");
    }
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no other modules are excluded from Glide's module discovery.
    return Collections.emptySet();
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // Request managers built through this factory are GlideRequests instances rather than plain
    // RequestManager objects.
    return createRequestManagerFactory();
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  GeneratedRequestManagerFactory createRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
