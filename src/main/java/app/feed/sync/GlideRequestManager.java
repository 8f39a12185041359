package app.feed.sync;

import android.content.Context;

import com.bumptech.glide.j_2;

public class GlideRequestManager extends j_2 {
 @Override protected void w(o4.f_2 options) { if (options instanceof GlideRequestOptions) super.w(options); else super.w(new GlideRequestOptions().a(options)); }
 public GlideRequestManager(com.bumptech.glide.c_2 glide, l4.h_2 lifecycle, l4.n_2 treeNode, Context context) { super(glide, lifecycle, treeNode, context); }
 @Override public GlideRequestBuilder k(Class resourceClass) { return new GlideRequestBuilder(p, this, resourceClass, q); }
 @Override public GlideRequestBuilder l() { return (GlideRequestBuilder) super.l(); }
 @Override public GlideRequestBuilder m() { return (GlideRequestBuilder) super.m(); }
 @Override public GlideRequestBuilder r(String string) { return (GlideRequestBuilder) super.r(string); }
}
