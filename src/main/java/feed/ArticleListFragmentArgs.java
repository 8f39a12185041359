/*
 * Holds the typed arguments of an article-list screen and rebuilds them from a Bundle. fromBundle
 * can be reached through the static method or the Companion. It reads each key and falls back to a
 * default when the key is absent. A key that is present but holds null is rejected. feedType is
 * the only argument without a default. The object is immutable, and equals, hashCode and toString
 * all use the same six fields.
 */
package feed;

import android.os.Bundle;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.talterel.gazzetta.Objects.FeedType;

import java.io.Serializable;

public final class ArticleListFragmentArgs {
    public static final Companion Companion = new Companion(null);

    public static ArticleListFragmentArgs fromBundle(Bundle bundle) {
        return Companion.fromBundle(bundle);
    }
    private final FeedType feedType;
    private final String tid;
    private final String title;
    private final boolean isBloggerArticle;
    private final boolean isBaseDestination;
    /**
     * Holds -1 when the bundle carried no value for it.
     */
    private final int dividerDrawableResource;

    public ArticleListFragmentArgs(
            FeedType feedType,
            String tid,
            String title,
            boolean isBloggerArticle,
            boolean isBaseDestination,
            int dividerDrawableResource
    ) {
        // The three reference fields are checked here, so equals and hashCode can use them without
        // null checks.
        Intrinsics.checkNotNullParameter(feedType, "feedType");
        Intrinsics.checkNotNullParameter(tid, "tid");
        Intrinsics.checkNotNullParameter(title, "title");
        this.feedType = feedType;
        this.tid = tid;
        this.title = title;
        this.isBloggerArticle = isBloggerArticle;
        this.isBaseDestination = isBaseDestination;
        this.dividerDrawableResource = dividerDrawableResource;
    }

    public final int getDividerDrawableResource() {
        return this.dividerDrawableResource;
    }

    public final FeedType getFeedType() {
        return feedType;
    }

    public final String getTid() {
        return tid;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isBaseDestination() {
        return this.isBaseDestination;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ArticleListFragmentArgs)) {
            return false;
        } else {
            ArticleListFragmentArgs other = (ArticleListFragmentArgs)o;
            // feedType is compared by reference, the two strings by value.
            if (this.feedType != other.feedType) {
                return false;
            } else if (!Intrinsics.areEqual(this.tid, other.tid)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, other.title)) {
                return false;
            } else if (this.isBloggerArticle != other.isBloggerArticle) {
                return false;
            } else if (this.isBaseDestination != other.isBaseDestination) {
                return false;
            } else {
                return this.dividerDrawableResource == other.dividerDrawableResource;
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with a multiplier of 31, with booleans counting as
        // 1 or 0. Equal objects therefore get equal hashes, and overflow simply wraps around.
        int result = ((this.feedType.hashCode() * 31 + this.tid.hashCode()) * 31 + this.title.hashCode()) * 31;
        int bloggerHash;
        if (this.isBloggerArticle) {
            bloggerHash = 1;
        } else {
            bloggerHash = 0;
        }

        result = (result + bloggerHash) * 31;
        byte baseDestinationHash;
        if (this.isBaseDestination) {
            baseDestinationHash = 1;
        } else {
            baseDestinationHash = 0;
        }

        return (result + baseDestinationHash) * 31 + this.dividerDrawableResource;
    }

    @Override
    public String toString() {
        return "ArticleListFragmentArgs(feedType=" + this.feedType + ", tid=" + this.tid + ", title=" + this.title + ", isBloggerArticle=" + this.isBloggerArticle + ", isBaseDestination=" + this.isBaseDestination + ", dividerDrawableResource=" + this.dividerDrawableResource + ')';
    }


    public static final class Companion {
        public static ArticleListFragmentArgs fromBundle(Bundle bundle) {
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            // Setting the class loader lets custom classes such as FeedType be unmarshalled when
            // values are read.
            bundle.setClassLoader(ArticleListFragmentArgs.class.getClassLoader());
            String tid;
            // A present key holding a null string fails, while a missing key takes the default.
            // The same rule holds for title.
            if (bundle.containsKey("tid")) {
                tid = bundle.getString("tid");
                if (tid == null) {
                    throw new IllegalArgumentException("Argument \"tid\" is marked as non-null but was passed a null value.");
                }
            } else {
                tid = "21462";
            }

            String title;
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                if (title == null) {
                    throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
                }
            } else {
                title = "Plus";
            }

            FeedType feedType;
            if (bundle.containsKey("feedType")) {
                // This tests the FeedType class rather than the value, so it gives the same result
                // on every call.
                if (!Parcelable.class.isAssignableFrom(FeedType.class) && !Serializable.class.isAssignableFrom(FeedType.class)) {
                    throw new UnsupportedOperationException(FeedType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }

                // The value is cast, so a value of another type throws ClassCastException.
                feedType = (FeedType) bundle.get("feedType");
                if (feedType == null) {
                    throw new IllegalArgumentException("Argument \"feedType\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new IllegalArgumentException("Required argument \"feedType\" is missing and does not have an android:defaultValue");
            }

            // Primitive values cannot be null, so only missing keys matter; they fall back to
            // false, false and -1.
            boolean isBloggerArticle = bundle.containsKey("isBloggerArticle") ? bundle.getBoolean("isBloggerArticle") : false;
            boolean isBaseDestination = bundle.containsKey("isBaseDestination") ? bundle.getBoolean("isBaseDestination") : false;
            int dividerDrawableResource = bundle.containsKey("dividerDrawableResource") ? bundle.getInt("dividerDrawableResource") : -1;

            return new ArticleListFragmentArgs(feedType, tid, title, isBloggerArticle, isBaseDestination, dividerDrawableResource);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
