package bloggers

import android.os.Bundle
import com.talterel.gazzetta.Objects.Blogger

/**
 * The single-blogger screen's argument, written under "blogger" by NavDirections.
 */
data class BloggerFragmentArgs(val blogger: Blogger) {

    companion object {
        /**
         * Throws IllegalArgumentException when "blogger" is missing or holds null.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): BloggerFragmentArgs {
            bundle.classLoader = BloggerFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("blogger")) {
                throw IllegalArgumentException("Required argument \"blogger\" is missing and does not have an android:defaultValue")
            }
            val blogger = bundle.getParcelable<Blogger>("blogger")
                ?: throw IllegalArgumentException("Argument \"blogger\" is marked as non-null but was passed a null value.")
            return BloggerFragmentArgs(blogger)
        }
    }
}
