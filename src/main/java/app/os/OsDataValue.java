/*
 * Immutable value for OS release, code name and rooted flag. The constructor rejects null strings,
 * so equals and hashCode can use both fields without null checks.
 */
package app.os;

/**
 * Immutable value implementation of {@link SessionData.OsData}.
 */
final class OsDataValue extends SessionData.OsData {

  private final String osRelease;

  private final String osCodeName;

  private final boolean rooted;

  OsDataValue(String osRelease, String osCodeName, boolean rooted) {
    if (osRelease == null) {
      throw new NullPointerException("Null osRelease");
    }
    this.osRelease = osRelease;
    if (osCodeName == null) {
      throw new NullPointerException("Null osCodeName");
    }
    this.osCodeName = osCodeName;
    this.rooted = rooted;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any OsData implementation and compares it through its getters, not only
    // other OsDataValue instances.
    if (o instanceof SessionData.OsData) {
      SessionData.OsData that = (SessionData.OsData) o;
      return (this.osRelease.equals(that.getOsRelease()))
           && (this.osCodeName.equals(that.getOsCodeName()))
           && (this.rooted == that.isRooted());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // The hash multiplies by 1000003 and XORs in each field in turn, so the field order changes
    // the result.
    h$ *= 1000003;
    h$ ^= this.osRelease.hashCode();
    h$ *= 1000003;
    h$ ^= this.osCodeName.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= this.rooted ? 1231 : 1237;
    return h$;
  }

  @Override
  public boolean isRooted() {
    return rooted;
  }

  @Override
  public String getOsCodeName() {
    return osCodeName;
  }

  @Override
  public String getOsRelease() {
    return osRelease;
  }

  @Override
  public String toString() {
    return "OsData{"
        + "osRelease=" + osRelease + ", "
        + "osCodeName=" + osCodeName + ", "
        + "isRooted=" + rooted
        + "}";
  }

}
