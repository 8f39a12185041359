/*
 * Sets Glide's app-wide default request options: each load shows the placeholder drawable until
 * its image arrives and uses AUTOMATIC disk caching. The @GlideModule annotation lets Glide's
 * annotation processor find this module.
 */
package com.talterel.gazzetta.utilities.Networking

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talterel.gazzetta.R

@GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)

        val requestOptions: RequestOptions = RequestOptions
            .placeholderOf(R.drawable.placeholder)
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))

        builder.setDefaultRequestOptions(requestOptions)
    }

    companion object
}
