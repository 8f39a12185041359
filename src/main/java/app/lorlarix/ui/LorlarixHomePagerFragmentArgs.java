/*
 * Parses the pager screen's arguments from a Bundle: a required pager type and an optional team.
 * The factory checks that the key is present and that the declared class can be stored in a
 * Bundle, then reads and casts the value. A missing or null type raises IllegalArgumentException.
 * An absent team simply becomes null. Equality, hashing and toString cover both fields.
 */
package app.lorlarix.ui;

import android.os.Bundle;
import android.os.Parcelable;

import com.talterel.gazzetta.Lorlarix.LorlarixHomePagerFragment;
import com.talterel.gazzetta.Objects.ELTeam;

import java.io.Serializable;
import java.util.Objects;

public final class LorlarixHomePagerFragmentArgs {
   /**
    * Single shared factory. Its constructor is private, so callers use this field or the static
    * fromBundle.
    */
   public static final LorlarixHomePagerFragmentArgs.LorlarixHomePagerFragmentArgsFactory factory = new LorlarixHomePagerFragmentArgs.LorlarixHomePagerFragmentArgsFactory();

   public static LorlarixHomePagerFragmentArgs fromBundle(Bundle bundle) {
      return factory.fromBundle(bundle);
   }
   /**
    * After fromBundle this is never null, because the factory rejects a null type. The constructor
    * does not check, yet hashCode calls type.hashCode(), so direct callers must pass a non-null
    * type.
    */
   private final LorlarixHomePagerFragment.LorlarixPagerType type;
   /**
    * May be null when no team was supplied. equals and hashCode both allow for that.
    */
   private final ELTeam team;

   public LorlarixHomePagerFragmentArgs(LorlarixHomePagerFragment.LorlarixPagerType type, ELTeam team) {
      super();
      this.type = type;
      this.team = team;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof LorlarixHomePagerFragmentArgs)) {
         return false;
      } else {
         LorlarixHomePagerFragmentArgs otherArgs = (LorlarixHomePagerFragmentArgs)other;
         // The type is compared by reference, and the team by Objects.equals, so two null teams
         // count as equal.
         if (this.type != otherArgs.type) {
            return false;
         } else {
            if (!Objects.equals(this.team, otherArgs.team)) {
               return false;
            }

            return true;
         }
      }
   }

   public final ELTeam getTeam() {
      return this.team;
   }

   public final LorlarixHomePagerFragment.LorlarixPagerType getType() {
      return this.type;
   }

   @Override
   public int hashCode() {
      // Combines the fields with the usual factor of 31. For example, a type hash of 5 with a null
      // team gives 5 * 31 + 0 = 155.
      int typeHash = this.type.hashCode() * 31;
      ELTeam team = this.team;
      int teamHash;
      if (team == null) {
         teamHash = 0;
      } else {
         teamHash = team.hashCode();
      }

      return typeHash + teamHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("LorlarixHomePagerFragmentArgs(type=");
      builder.append(this.type);
      builder.append(", team=");
      builder.append(this.team);
      builder.append(')');
      return builder.toString();
   }

   public static final class LorlarixHomePagerFragmentArgsFactory {
      private LorlarixHomePagerFragmentArgsFactory() {
      }

      public LorlarixHomePagerFragmentArgs fromBundle(Bundle bundle) {
         bundle.setClassLoader(LorlarixHomePagerFragmentArgs.class.getClassLoader());
         if (bundle.containsKey("type")) {
            // Checks the declared class, not the stored value. Enums pass because every Java enum
            // is Serializable.
            if (Parcelable.class.isAssignableFrom(LorlarixHomePagerFragment.LorlarixPagerType.class) || Serializable.class.isAssignableFrom(LorlarixHomePagerFragment.LorlarixPagerType.class)) {
               // bundle.get returns an Object. The cast throws ClassCastException if the key holds
               // some other kind of value.
               LorlarixHomePagerFragment.LorlarixPagerType type = (LorlarixHomePagerFragment.LorlarixPagerType)bundle.get("type");
               if (type == null) {
                  throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
               }

               ELTeam team;
               // The team is optional. An absent key and a key holding null both end up as a null
               // team.
               if (!bundle.containsKey("team")) {
                  team = null;
               } else {
                  if (!Parcelable.class.isAssignableFrom(ELTeam.class) && !Serializable.class.isAssignableFrom(ELTeam.class)) {
                     StringBuilder message = new StringBuilder();
                     message.append(ELTeam.class.getName());
                     message.append(" must implement Parcelable or Serializable or must be an Enum.");
                     throw new UnsupportedOperationException(message.toString());
                  }

                  team = (ELTeam)bundle.get("team");
               }

               return new LorlarixHomePagerFragmentArgs(type, team);
            } else {
               StringBuilder message = new StringBuilder();
               message.append(LorlarixHomePagerFragment.LorlarixPagerType.class.getName());
               message.append(" must implement Parcelable or Serializable or must be an Enum.");
               throw new UnsupportedOperationException(message.toString());
            }
         } else {
            // Reached only when the key itself is absent. A present key with a null value fails at
            // the null check instead.
            throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
         }
      }
   }
}
