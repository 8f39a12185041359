package app.data;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

// Puts roughly one in five app runs into the sampled group
final class RandomSampler extends Lambda implements Function0 {
   public static final RandomSampler instance = new RandomSampler();

   RandomSampler() {
      super(0);
   }

   @Override
   public final Boolean invoke() {
      // Each call draws a fresh value. Values below 0.2 give true, about 20 percent.
      return Math.random() < 0.2D;
   }
}
