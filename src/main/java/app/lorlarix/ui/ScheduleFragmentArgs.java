/*
 * Reads the schedule screen's optional team from a Bundle. The home pager builds the schedule with
 * no arguments and so gets a null team. The team pager passes its ELTeam under "team". Equality
 * and hashing are null-safe on that one field.
 */
package app.lorlarix.ui;

import android.os.Bundle;
import android.os.Parcelable;

import com.talterel.gazzetta.Objects.ELTeam;

import java.io.Serializable;
import java.util.Objects;

public final class ScheduleFragmentArgs {
   /**
    * Single shared factory instance behind the static fromBundle.
    */
   public static final ScheduleFragmentArgs.ScheduleFragmentArgsFactory factory = new ScheduleFragmentArgs.ScheduleFragmentArgsFactory();

   public static ScheduleFragmentArgs fromBundle(Bundle bundle) {
      return factory.fromBundle(bundle);
   }
   /**
    * Null means no team was supplied.
    */
   private final ELTeam team;

   public ScheduleFragmentArgs(ELTeam team) {
      this.team = team;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ScheduleFragmentArgs)) {
         return false;
      } else {
         ScheduleFragmentArgs otherArgs = (ScheduleFragmentArgs)other;
         // Objects.equals treats two null teams as equal.
         if (!Objects.equals(this.team, otherArgs.team)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public final ELTeam getTeam() {
      return this.team;
   }

   @Override
   public int hashCode() {
      // A null team hashes to 0, the same as an args object built with no team.
      ELTeam team = this.team;
      int result;
      if (team == null) {
         result = 0;
      } else {
         result = team.hashCode();
      }

      return result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ELScheduleFragmentArgs(team=");
      builder.append(this.team);
      builder.append(')');
      return builder.toString();
   }

   public static final class ScheduleFragmentArgsFactory {
      private ScheduleFragmentArgsFactory() {
      }

      public ScheduleFragmentArgs fromBundle(Bundle bundle) {
         bundle.setClassLoader(ScheduleFragmentArgs.class.getClassLoader());
         ELTeam team;
         if (bundle.containsKey("team")) {
            // Checks the declared class before reading, as the other args factories do.
            if (Parcelable.class.isAssignableFrom(ELTeam.class) || Serializable.class.isAssignableFrom(ELTeam.class)) {
               // A present key holding null also yields a null team. Any other stored type fails
               // the cast with ClassCastException.
               team = (ELTeam)bundle.get("team");
               return new ScheduleFragmentArgs(team);
            }

            StringBuilder message = new StringBuilder();
            message.append(ELTeam.class.getName());
            message.append(" must implement Parcelable or Serializable or must be an Enum.");
            throw new UnsupportedOperationException(message.toString());
         } else {
            // Unlike the required pager type, a missing team raises no error and just parses as
            // null.
            team = null;
            return new ScheduleFragmentArgs(team);
         }
      }
   }
}
