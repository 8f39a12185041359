/*
 * Mutable holder of display settings for an indicator widget, exposed through getters and setters
 * that accept any value without checks. The getters for type, orientation and visibility swap a
 * null field for a default on read, so they never return null. maxCount starts at 3 and selection
 * at -1; the other fields start at Java defaults.
 */
package ui.widget;

public class ViewSettings {
    /**
     * Starts at 3 until setMaxCount changes it.
     */
    private int maxCount = 3;
    private boolean visible;
    private boolean enabled;
    private int limit;
    private Orientation orientation;
    /**
     * Uses the animation type enum from the image slider library's indicator package.
     */
    private com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType type;
    private int depth;
    private int radius;
    private int padding;
    private int margin;
    private int gap;
    private int count;
    private VisibilityMode visibility;
    private int offset;
    private int strength;
    private int scale;
    private int index;
    private int speed;
    /**
     * Starts at -1; every other int field except maxCount starts at 0.
     */
    private int selection = -1;
    private boolean active;
    /**
     * height and width have setters here but no getters.
     */
    private int height;
    /**
     * Stored as a long and returned exactly as set.
     */
    private long startTime;
    private float progress;
    private int width;

    public com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType getType() {
        // Stores NONE in the field on the first null read. After setType(null), the next read
        // stores NONE again.
        if (type == null) type = com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.NONE;
        return type;
    }

    public Orientation getOrientation() {
        // Same lazy default as getType, using HORIZONTAL.
        if (orientation == null) orientation = Orientation.HORIZONTAL;
        return this.orientation;
    }

    public VisibilityMode getVisibility() {
        // Same lazy default, using VisibilityMode.Off.
        if (this.visibility == null) this.visibility = VisibilityMode.Off;
        return visibility;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setVisibility(VisibilityMode visibility) {
        this.visibility = visibility;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setSelection(int selection) {
        // Accepts any int, including negatives like the initial -1.
        this.selection = selection;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getLimit() {
        return limit;
    }

    public int getDepth() {
        return depth;
    }

    public int getRadius() {
        return radius;
    }

    public int getPadding() {
        return padding;
    }

    public int getMargin() {
        return margin;
    }

    public int getGap() {
        return gap;
    }

    public int getCount() {
        return count;
    }

    public float getProgress() {
        return progress;
    }

    public int getOffset() {
        return offset;
    }

    public int getStrength() {
        return strength;
    }

    public int getScale() {
        return scale;
    }

    public int getIndex() {
        return index;
    }

    public int getSpeed() {
        return speed;
    }

    public int getSelection() {
        return selection;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType type) {
        this.type = type;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
