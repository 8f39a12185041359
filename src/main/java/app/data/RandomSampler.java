package app.data;

import bj.o_2;

import kotlin.jvm.functions.Function0;

// Puts roughly one in five app runs into the sampled group
final class RandomSampler extends o_2 implements Function0 {
   public static final RandomSampler instance = new RandomSampler();

   RandomSampler() {
      super(0);
   }

   @Override
   public final Boolean invoke() {
      // Each call draws a fresh value. Values below 0.2 give true, about 20 percent.
      double r = Math.random();
      return r < 0.2D;
   }
}
