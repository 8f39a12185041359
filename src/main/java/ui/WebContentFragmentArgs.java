/*
 * Holds the four arguments of a web content screen and rebuilds them from a Bundle. fromBundle
 * requires a non-null urlString and reads contentType if its key is present, otherwise using
 * WebContentType.url. It treats title and showCustomNavBar as optional, defaulting to null and
 * false. The outer static fromBundle forwards to the Companion, and equals, hashCode and toString
 * cover all four fields.
 */
package ui;

import android.os.Bundle;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.talterel.gazzetta.ui.WebContentType;

import java.io.Serializable;

public final class WebContentFragmentArgs {

    public static final Companion Companion = new Companion(null);

    public static WebContentFragmentArgs fromBundle(Bundle bundle) {
        return Companion.fromBundle(bundle);
    }
    private final WebContentType contentType;
    private final boolean showCustomNavBar;
    private final String title;
    private final String urlString;

    public static final class Companion {

        private Companion() {
        }

        public static WebContentFragmentArgs fromBundle(Bundle bundle) {
            WebContentType webContentType;
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            // Set before reading so a Parcelable or Serializable contentType is unmarshalled with
            // this app's class loader.
            bundle.setClassLoader(WebContentFragmentArgs.class.getClassLoader());
            if (bundle.containsKey("urlString")) {
                String urlString = bundle.getString("urlString");
                if (urlString != null) {
                    if (bundle.containsKey("contentType")) {
                        // Checks the WebContentType class itself, not the value: a type that is
                        // neither Parcelable nor Serializable makes any bundle holding contentType
                        // fail.
                        if (Parcelable.class.isAssignableFrom(WebContentType.class) || Serializable.class.isAssignableFrom(WebContentType.class)) {
                            webContentType = (WebContentType) bundle.get("contentType");
                            // A present key with a null value is an error, not a fallback to the
                            // default.
                            if (webContentType == null) {
                                throw new IllegalArgumentException("Argument \"contentType\" is marked as non-null but was passed a null value.");
                            }
                        } else {
                            throw new UnsupportedOperationException(WebContentType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                        }
                    } else {
                        webContentType = WebContentType.url;
                    }
                    // Example: a bundle holding only urlString yields contentType url, title null
                    // and showCustomNavBar false.
                    return new WebContentFragmentArgs(urlString, webContentType, bundle.containsKey("title") ? bundle.getString("title") : null, bundle.containsKey("showCustomNavBar") ? bundle.getBoolean("showCustomNavBar") : false);
                }
                throw new IllegalArgumentException("Argument \"urlString\" is marked as non-null but was passed a null value.");
            }
            // Reached when the urlString key is absent; a present key with a null value gets the
            // message above.
            throw new IllegalArgumentException("Required argument \"urlString\" is missing and does not have an android:defaultValue");
        }

        /**
         * Lets the static Companion field be created by passing null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * urlString and contentType must be non-null or Kotlin's parameter check throws; title may be
     * null.
     */
    public WebContentFragmentArgs(String urlString, WebContentType webContentType, String title, boolean showCustomNavBar) {
        Intrinsics.checkNotNullParameter(urlString, "urlString");
        Intrinsics.checkNotNullParameter(webContentType, "contentType");
        this.urlString = urlString;
        this.contentType = webContentType;
        this.title = title;
        this.showCustomNavBar = showCustomNavBar;
    }

    public final WebContentType getContentType() {
        return this.contentType;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrlString() {
        return this.urlString;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WebContentFragmentArgs)) {
            return false;
        }
        WebContentFragmentArgs webContentFragmentArgs = (WebContentFragmentArgs) obj;
        // contentType is compared with !=, by reference, while urlString and title go through
        // Intrinsics.areEqual.
        if (!Intrinsics.areEqual(this.urlString, webContentFragmentArgs.urlString) || this.contentType != webContentFragmentArgs.contentType || !Intrinsics.areEqual(this.title, webContentFragmentArgs.title) || this.showCustomNavBar != webContentFragmentArgs.showCustomNavBar) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Combines urlString, contentType, title and the flag in that order with multiplier 31. A
        // null title adds 0, and a true flag adds 1 at the end.
        int hashCode = ((this.urlString.hashCode() * 31) + this.contentType.hashCode()) * 31;
        String title = this.title;
        return ((hashCode + (title == null ? 0 : title.hashCode())) * 31) + (this.showCustomNavBar ? 1 : 0);
    }

    public String toString() {
        return "WebContentFragmentArgs(urlString=" + this.urlString + ", contentType=" + this.contentType + ", title=" + this.title + ", showCustomNavBar=" + this.showCustomNavBar + ")";
    }
}
