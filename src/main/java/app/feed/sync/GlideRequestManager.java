/*
 * A RequestManager that hands out GlideRequestBuilder instances and keeps its default options as
 * GlideRequestOptions.
 */
package app.feed.sync;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
 /**
  * An options object of another class is copied into a new GlideRequestOptions through apply, so
  * later casts to that type hold.
  */
 @Override protected void setRequestOptions(RequestOptions options) { if (options instanceof GlideRequestOptions) super.setRequestOptions(options); else super.setRequestOptions(new GlideRequestOptions().apply(options)); }
 public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) { super(glide, lifecycle, treeNode, context); }
 /**
  * In the superclass, asBitmap, asDrawable and load all go through as(), so the casts in the
  * overrides below succeed.
  */
 @Override public GlideRequestBuilder as(Class resourceClass) { return new GlideRequestBuilder(glide, this, resourceClass, context); }
 @Override public GlideRequestBuilder asBitmap() { return (GlideRequestBuilder) super.asBitmap(); }
 @Override public GlideRequestBuilder asDrawable() { return (GlideRequestBuilder) super.asDrawable(); }
 @Override public GlideRequestBuilder load(String string) { return (GlideRequestBuilder) super.load(string); }
}
