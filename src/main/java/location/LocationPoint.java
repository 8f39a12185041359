/*
 * Mutable holder for one location sample with fields lat, log, accuracy, type, bg and timeStamp.
 * Each field is a boxed type that starts null, so any getter may return null until its setter
 * runs, and setters store values as given with no checks.
 */
package location;

public final class LocationPoint {
    private Float accuracy;
    private Boolean bg;
    private Double lat;
    private Double log;
    private Long timeStamp;
    private Integer type;

    /**
     * Prints every field, showing unset ones as the text null, in an order that differs from the
     * declarations.
     */
    public String toString() {
        return "LocationPoint{lat=" + this.lat + ", log=" + this.log + ", accuracy=" + this.accuracy + ", type=" + this.type + ", bg=" + this.bg + ", timeStamp=" + this.timeStamp + "}";
    }

    public final Float getAccuracy() {
        return this.accuracy;
    }

    public final Boolean getBg() {
        return this.bg;
    }

    public final Double getLat() {
        return this.lat;
    }

    public final Double getLog() {
        return this.log;
    }

    public final Long getTimeStamp() {
        return this.timeStamp;
    }

    public final Integer getType() {
        return this.type;
    }

    public final void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public final void setBg(Boolean bg) {
        this.bg = bg;
    }

    public final void setLat(Double lat) {
        this.lat = lat;
    }

    public final void setLog(Double log) {
        this.log = log;
    }

    public final void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public final void setType(Integer type) {
        this.type = type;
    }
}
