/*
 * A RequestBuilder subclass in which each override calls the superclass and casts the result back
 * to GlideRequestBuilder, so chained calls keep this type. GlideRequestManager creates instances
 * in its as() method, which is why the constructor is package-private.
 */
package app.feed.sync;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.Transformation;

public class GlideRequestBuilder extends RequestBuilder {
 /**
  * Takes the same arguments as the superclass; only code in this package, such as
  * GlideRequestManager, can construct it.
  */
 GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) { super(glide, requestManager, transcodeClass, context); }
 /**
  * Each cast holds because the superclass methods return either this builder or a clone of it, and
  * cloning keeps the runtime class.
  */
 @Override public GlideRequestBuilder listener(com.bumptech.glide.request.RequestListener listener) { return (GlideRequestBuilder) super.listener(listener); }
 @Override public GlideRequestBuilder apply(com.bumptech.glide.request.BaseRequestOptions options) { return (GlideRequestBuilder) super.apply(options); }
 /**
  * clone gives a separate copy, so options set on the copy do not change this builder.
  */
 @Override public GlideRequestBuilder clone() { return (GlideRequestBuilder) super.clone(); }
 @Override public GlideRequestBuilder decode(Class type) { return (GlideRequestBuilder) super.decode(type); }
 @Override public GlideRequestBuilder diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) { return (GlideRequestBuilder) super.diskCacheStrategy(strategy); }
 @Override public GlideRequestBuilder downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) { return (GlideRequestBuilder) super.downsample(strategy); }
 /**
  * Both load(Object) and load(String) are overridden, so either overload keeps the subclass type
  * in a chain.
  */
 @Override public GlideRequestBuilder load(Object model) { return (GlideRequestBuilder) super.load(model); }
 @Override public GlideRequestBuilder load(String string) { return (GlideRequestBuilder) super.load(string); }
 @Override public GlideRequestBuilder centerCrop() { return (GlideRequestBuilder) super.centerCrop(); }
 @Override public GlideRequestBuilder centerInside() { return (GlideRequestBuilder) super.centerInside(); }
 @Override public GlideRequestBuilder circleCrop() { return (GlideRequestBuilder) super.circleCrop(); }
 @Override public GlideRequestBuilder override(int width, int height) { return (GlideRequestBuilder) super.override(width, height); }
 @Override public GlideRequestBuilder placeholder(int value) { return (GlideRequestBuilder) super.placeholder(value); }
 @Override public GlideRequestBuilder placeholder(Drawable drawable) { return (GlideRequestBuilder) super.placeholder(drawable); }
 @Override public GlideRequestBuilder priority(com.bumptech.glide.Priority priority) { return (GlideRequestBuilder) super.priority(priority); }
 @Override public GlideRequestBuilder set(com.bumptech.glide.load.Option option, Object value) { return (GlideRequestBuilder) super.set(option, value); }
 @Override public GlideRequestBuilder signature(com.bumptech.glide.load.Key key) { return (GlideRequestBuilder) super.signature(key); }
 @Override public GlideRequestBuilder sizeMultiplier(float multiplier) { return (GlideRequestBuilder) super.sizeMultiplier(multiplier); }
 @Override public GlideRequestBuilder skipMemoryCache(boolean skip) { return (GlideRequestBuilder) super.skipMemoryCache(skip); }
 @Override public GlideRequestBuilder thumbnail(float multiplier) { return (GlideRequestBuilder) super.thumbnail(multiplier); }
 /**
  * The thumbnail argument may be any RequestBuilder; only the value this call returns is cast.
  */
 @Override public GlideRequestBuilder thumbnail(RequestBuilder thumbnail) { return (GlideRequestBuilder) super.thumbnail(thumbnail); }
 @Override public GlideRequestBuilder transform(Transformation transformation) { return (GlideRequestBuilder) super.transform(transformation); }
 @Override public GlideRequestBuilder useAnimationPool(boolean enabled) { return (GlideRequestBuilder) super.useAnimationPool(enabled); }
}
