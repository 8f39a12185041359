package app.topten

import android.os.Bundle
import com.talterel.gazzetta.Objects.Article

/**
 * Navigation arguments of the top-ten gallery: the article, passed as the Parcelable "article".
 */
data class TopTenGalleryArgs(val article: Article) {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TopTenGalleryArgs {
            // Set before the read, so the stored article can be unmarshalled.
            bundle.classLoader = TopTenGalleryArgs::class.java.classLoader
            return TopTenGalleryArgs(bundle.getParcelable<Article>("article")!!)
        }
    }
}
