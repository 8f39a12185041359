/*
 * Holds the one required LeagueScreenType argument and rebuilds it from a Bundle. The static
 * fromBundle passes the work to the Companion factory. That factory first needs the screenType key
 * to be present. It then needs LeagueScreenType to be Parcelable or Serializable, and it rejects a
 * stored null. equals compares screenType by identity.
 */
package app.league;

import android.os.Bundle;
import android.os.Parcelable;

import com.talterel.gazzetta.SchedulesHighlights.LeagueScreenType;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LeaguesFragmentArgs {
  public static final LeaguesFragmentArgs.LeaguesArgsFactory Companion = new LeaguesFragmentArgs.LeaguesArgsFactory((DefaultConstructorMarker)null);

  public static LeaguesFragmentArgs fromBundle(Bundle bundle) {
    return Companion.fromBundle(bundle);
  }

  private final LeagueScreenType screenType;

  public LeaguesFragmentArgs(LeagueScreenType screenType) {
    Intrinsics.checkNotNullParameter(screenType, "screenType");
    this.screenType = screenType;
  }

  public final LeagueScreenType getScreenType() {
    return this.screenType;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof LeaguesFragmentArgs)) return false;
    LeaguesFragmentArgs that = (LeaguesFragmentArgs)other;
    return this.screenType == that.screenType;
  }

  public int hashCode() {
    return this.screenType.hashCode();
  }

  public String toString() {
    return "LeaguesFragmentArgs(screenType=" + this.screenType + ')';
  }

  public static final class LeaguesArgsFactory {
    private LeaguesArgsFactory() {
    }

    public LeaguesArgsFactory(DefaultConstructorMarker marker) {
      this();
    }

    public final LeaguesFragmentArgs fromBundle(Bundle bundle) {
      Intrinsics.checkNotNullParameter(bundle, "bundle");
      bundle.setClassLoader(LeaguesFragmentArgs.class.getClassLoader());
      // A missing key throws IllegalArgumentException before any type check runs.
      if (!bundle.containsKey("screenType")) {
         throw new IllegalArgumentException("Required argument \"screenType\" is missing and does not have an android:defaultValue");
      } else {
         // The check tests the class, not the stored value, so for a given LeagueScreenType it
         // either always passes or always throws UnsupportedOperationException.
         if (!Parcelable.class.isAssignableFrom(LeagueScreenType.class)
               && !Serializable.class.isAssignableFrom(LeagueScreenType.class)) {
            throw new UnsupportedOperationException(LeagueScreenType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
         }

         // The value is cast without a check, so a value of another type under this key throws
         // ClassCastException here.
         LeagueScreenType screenType = (LeagueScreenType)bundle.get("screenType");

         if (screenType != null) {
            return new LeaguesFragmentArgs(screenType);
         } else {
            throw new IllegalArgumentException("Argument \"screenType\" is marked as non-null but was passed a null value.");
         }
      }
   }
 }
}
