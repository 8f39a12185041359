/*
 * Lists where a URL can open, and each constant carries a lowercase text form that toString
 * returns. Companion.fromString maps such text back to its constant, or returns null when no
 * constant matches.
 */
package inappmessaging;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public enum UrlTarget {
    IN_APP_WEBVIEW("webview"),
    BROWSER("browser"),
    REPLACE_CONTENT("replacement");

    public static final Companion Companion = new Companion(null);
    private final String text;

    UrlTarget(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final UrlTarget fromString(String text) {
            for (UrlTarget target : values()) {
                // The third argument true ignores case, so "BROWSER" and "Browser" both return
                // BROWSER, while "tab" matches nothing and leads to the null below.
                if (StringsKt.equals(target.text, text, true)) {
                    return target;
                }
            }
            return null;
        }
    }
}
