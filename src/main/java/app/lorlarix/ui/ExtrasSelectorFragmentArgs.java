/*
 * Carries the extras selector screen's single boolean argument, which says whether the screen is
 * the news variant. The shared factory reads it from a fragment argument Bundle. Equality, hashing
 * and toString use only that flag.
 */
package app.lorlarix.ui;

import android.os.Bundle;

public final class ExtrasSelectorFragmentArgs {
   /**
    * Single shared factory instance. Its constructor is private, so parsing goes through this
    * field or the static fromBundle.
    */
   public static final ExtrasSelectorFragmentArgs.ExtrasSelectorFragmentArgsFactory factory = new ExtrasSelectorFragmentArgs.ExtrasSelectorFragmentArgsFactory();

   public static ExtrasSelectorFragmentArgs fromBundle(Bundle bundle) {
      return factory.fromBundle(bundle);
   }
   private final boolean isNewsFragment;

   public ExtrasSelectorFragmentArgs(boolean isNewsFragment) {
      this.isNewsFragment = isNewsFragment;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ExtrasSelectorFragmentArgs)) {
         return false;
      } else {
         ExtrasSelectorFragmentArgs otherArgs = (ExtrasSelectorFragmentArgs)other;
         return this.isNewsFragment == otherArgs.isNewsFragment;
      }
   }

   @Override
   public int hashCode() {
      // Maps true to 1 and false to 0, which matches equals because both look only at the flag.
      byte result;
      if (this.isNewsFragment) {
         result = 1;
      } else {
         result = 0;
      }

      return result;
   }

   public final boolean isNewsFragment() {
      return this.isNewsFragment;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ELExtrasSelectorFragmentArgs(isNewsFragment=");
      builder.append(this.isNewsFragment);
      builder.append(')');
      return builder.toString();
   }

   public static final class ExtrasSelectorFragmentArgsFactory {
      private ExtrasSelectorFragmentArgsFactory() {
      }

      public ExtrasSelectorFragmentArgs fromBundle(Bundle bundle) {
         // Sets the class loader before any read, as each args factory here does, so stored values
         // unparcel with this app's classes.
         bundle.setClassLoader(ExtrasSelectorFragmentArgs.class.getClassLoader());
         boolean isNewsFragment;
         // Defaults to the news variant when the argument is absent
         if (bundle.containsKey("isNewsFragment")) {
            // A present key wins even when it is false. For example, the home pager's tab 6 passes
            // false and gets the other variant.
            isNewsFragment = bundle.getBoolean("isNewsFragment");
         } else {
            isNewsFragment = true;
         }

         return new ExtrasSelectorFragmentArgs(isNewsFragment);
      }
   }
}
