package app.feed.sync;

public interface ImageItem {

    String getExtraCode();

    String getName();

    String getImageurl();

    void setImageurl(String str);

    abstract class ImageItemDefaults {
        public static String defaultValue(ImageItem instance) {
            return null;
        }
    }
}
