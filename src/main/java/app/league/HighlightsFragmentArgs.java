/*
 * Holds the two required string arguments, league id and league name, and rebuilds them from a
 * Bundle. The static fromBundle passes the work to the shared Companion factory, which reads
 * leagueId first and then leagueName. A key that is absent and a key that holds null both end in
 * an IllegalArgumentException, so a built instance never holds null. Equality, hash and text form
 * all use both fields.
 */
package app.league;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HighlightsFragmentArgs {
  public static final HighlightsArgsFactory Companion = new HighlightsArgsFactory(null);

  public static HighlightsFragmentArgs fromBundle(Bundle bundle) {
    return Companion.fromBundle(bundle);
  }

  private final String leagueId;

  private final String leagueName;

  public HighlightsFragmentArgs(String leagueId, String leagueName) {
    Intrinsics.checkNotNullParameter(leagueId, "leagueId");
    Intrinsics.checkNotNullParameter(leagueName, "leagueName");
    this.leagueId = leagueId;
    this.leagueName = leagueName;
  }

  public final String getLeagueId() {
    return this.leagueId;
  }

  public final String getLeagueName() {
    return this.leagueName;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof HighlightsFragmentArgs)) return false;
    HighlightsFragmentArgs that = (HighlightsFragmentArgs)other;
    if (!Intrinsics.areEqual(this.leagueId, that.leagueId)) return false;
    return Intrinsics.areEqual(this.leagueName, that.leagueName);
  }

  public int hashCode() {
    // Combines the two hashes as id*31 + name; for example, id "a" (hash 97) and name "b" (hash
    // 98) give 97*31 + 98 = 3105.
    return this.leagueId.hashCode() * 31 + this.leagueName.hashCode();
  }

  public String toString() {
    return "HighlightsFragmentArgs(leagueId=" + this.leagueId + ", leagueName=" + this.leagueName + ')';
  }

  public static final class HighlightsArgsFactory {
    private HighlightsArgsFactory() {
    }

    public HighlightsArgsFactory(DefaultConstructorMarker marker) {
      this();
    }

    public final HighlightsFragmentArgs fromBundle(Bundle bundle) {
      Intrinsics.checkNotNullParameter(bundle, "bundle");
      // The class loader is set before any value is read, so values unparcel with this app's
      // loader.
      bundle.setClassLoader(HighlightsFragmentArgs.class.getClassLoader());
      // leagueId is checked first, so a Bundle missing both keys reports only leagueId.
      if (!bundle.containsKey("leagueId")) {
        throw new IllegalArgumentException("Required argument \"leagueId\" is missing and does not have an android:defaultValue");
      } else {
        String leagueId = bundle.getString("leagueId");
        // A key that is present but holds null is rejected with its own message, which differs
        // from the missing-key case.
        if (leagueId != null) {
          if (!bundle.containsKey("leagueName")) {
            throw new IllegalArgumentException("Required argument \"leagueName\" is missing and does not have an android:defaultValue");
          } else {
            String leagueName = bundle.getString("leagueName");
            if (leagueName != null) {
              return new HighlightsFragmentArgs(leagueId, leagueName);
            } else {
              throw new IllegalArgumentException("Argument \"leagueName\" is marked as non-null but was passed a null value.");
            }
          }
        } else {
          throw new IllegalArgumentException("Argument \"leagueId\" is marked as non-null but was passed a null value.");
        }
      }
    }
  }
}
