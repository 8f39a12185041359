/*
 * Reads app settings from Firebase Remote Config and registers local defaults for them.
 * fetchRemoteConfig sets a one-hour minimum fetch interval, installs the defaults built from
 * RemoteConfigKey, and starts fetchAndActivate; the two static callbacks only log the outcome.
 * Each getter looks up one RemoteConfigKey by its string key on the config object from
 * RemoteConfigProvider. Until a fetch has been activated, the getters return the registered
 * defaults. A lazily drawn random flag decides once per process whether the list-ads testing flag
 * applies.
 */
package app.data;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import app.ext.ErrorLogger;

import admob.RemoteConfigProvider;

import java.util.HashMap;
import java.util.List;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class RemoteConfigManager {
   public static final RemoteConfigManager instance = new RemoteConfigManager();
   /**
    * Drawn by RandomSampler on first use and then fixed for the rest of the process, so
    * isListAdsEnabled gives a stable answer within one run.
    */
   private static final Lazy sampled;
   private static String tag;

   private RemoteConfigManager() {
   }

   private final FirebaseRemoteConfig getRemoteConfig() {
      return RemoteConfigProvider.instance.getRemoteConfig();
   }

   private final boolean isSampled() {
      return (Boolean)sampled.getValue();
   }

   public final String getArticlePollHeight() {
      return this.getRemoteConfig().getString(RemoteConfigManager.RemoteConfigKey.ArticlePollHeight.getKey());
   }

   public final int getLorlarixCacheTime() {
      // The long is narrowed to int; the registered default is 5.
      return (int)this.getRemoteConfig().getLong(RemoteConfigManager.RemoteConfigKey.LorlarixCacheTime.getKey());
   }

   public final List<String> getLorlarixYoutubePlaylists() {
      // Kotlin's split keeps empty pieces, so an empty value yields a list holding one empty
      // string.
      return StringsKt.split(this.getRemoteConfig().getString(RemoteConfigManager.RemoteConfigKey.LorlarixYoutubePlaylists.getKey()), new String[]{","}, false, 0);
   }

   public final boolean isArticleAdsEnabled() {
      return this.getRemoteConfig().getBoolean(RemoteConfigManager.RemoteConfigKey.HasArticleAds.getKey());
   }

   public final boolean isInterstitialAdsEnabled() {
      return this.getRemoteConfig().getBoolean(RemoteConfigManager.RemoteConfigKey.HasInterstitialAds.getKey());
   }

   // the testing flag only turns list ads on for the sampled share of app runs
   public final boolean isListAdsEnabled() {
      // Evaluated on each call. The main flag wins outright, and the sampled draw is consulted
      // only when the main flag is off and the testing flag is on.
      return this.getRemoteConfig().getBoolean(RemoteConfigManager.RemoteConfigKey.HasListAds.getKey()) ? true : (this.getRemoteConfig().getBoolean(RemoteConfigManager.RemoteConfigKey.HasListAdsTestingAndroid.getKey()) ? this.isSampled() : false);
   }

   public final long getInterstitialTimeInterval() {
      // The default registered for this key is 14400.0.
      return this.getRemoteConfig().getLong(RemoteConfigManager.RemoteConfigKey.InterstitialTimeInterval.getKey());
   }

   public final boolean isLoginShowFbButton() {
      return this.getRemoteConfig().getBoolean(RemoteConfigManager.RemoteConfigKey.LoginShowFbButton.getKey());
   }

   public final String getTvSchedulePromotedUrl() {
      return this.getRemoteConfig().getString(RemoteConfigManager.RemoteConfigKey.TvSchedulePromotedUrl.getKey());
   }

   public final void fetchRemoteConfig() {
      try {
         // With 3600 s, fetchAndActivate reuses cached values if a fetch succeeded within the last
         // hour.
         FirebaseRemoteConfigSettings configSettings = (new FirebaseRemoteConfigSettings.Builder()).setMinimumFetchIntervalInSeconds(3600L).build();
         this.getRemoteConfig().setConfigSettingsAsync(configSettings);
         // The three calls start without waiting on one another, and nothing here waits for them
         // to complete.
         this.getRemoteConfig().setDefaultsAsync(RemoteConfigManager.RemoteConfigKey.defaults.buildDefaults()).addOnCompleteListener(RemoteConfigManager::onDefaultsSet);
         this.getRemoteConfig().fetchAndActivate().addOnCompleteListener(RemoteConfigManager::onFetchResult);
      } catch (Exception e) {
         Log.e(tag, "Failed to initialize Remote Config.");
         ErrorLogger.instance.logThrowable(e);
      }

   }

   private static final void onDefaultsSet(Task task) {
      Intrinsics.checkNotNullParameter(task, "task");
      if (task.isSuccessful()) {
         Log.d(tag, "RemoteConfig defaults set!");
      } else {
         Log.w(tag, "setupDefaultsAndFetch: RemoteConfig defaults failed to set.");
      }

   }

   private static final void onFetchResult(Task task) {
      Intrinsics.checkNotNullParameter(task, "task");
      if (task.isSuccessful()) {
         // true when the fetched values were activated as new, false when the active values were
         // already current.
         Boolean updated = (Boolean)task.getResult();
         Log.d(tag, "RemoteConfig params updated: " + updated);
         Log.d(tag, "RemoteConfig Fetch and activate succeeded");
      } else {
         Log.w(tag, "setupDefaultsAndFetch: RemoteConfig fetch failed. Using default values");
      }

   }

   static {
      tag = RemoteConfigManager.class.getSimpleName();
      // The sampler is wrapped here, not called. The draw happens on the first isSampled call.
      sampled = LazyKt.lazy(RandomSampler.instance);
   }

   public static enum RemoteConfigKey {
      HasListAds("android_native_ads_enabled"),
      HasListAdsTestingAndroid("android_native_ads_enabled_testing"),
      HasArticleAds("article_ads_enabled_android"),
      HasInterstitialAds("interstitial_ads_enabled_android"),
      LorlarixUseGazzettaStats("ELuseGazzettaStats"),
      LorlarixYoutubePlaylists("ELyoutubePlaylists"),
      LorlarixCacheTime("ELcacheTime"),
      InterstitialTimeInterval("interstitial_time_interval"),
      TvSchedulePromotedUrl("tv_schedule_promoted_url"),
      ArticlePollHeight("article_poll_height"),
      LoginShowFbButton("login_show_fb_button");

      /**
       * Holder that exposes buildDefaults, created through the Kotlin default-constructor-marker
       * overload.
       */
      public static final RemoteConfigManager.RemoteConfigKey.Defaults defaults = new RemoteConfigManager.RemoteConfigKey.Defaults(null);
      private final String key;

      private RemoteConfigKey(String key) {
         this.key = key;
      }

      public final String getKey() {
         return this.key;
      }

      public static final class Defaults {
         private Defaults() {
         }

         public Defaults(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
         }

         public final HashMap buildDefaults() {
            // Maps each enum constant's key string to its default value, for use with
            // setDefaultsAsync.
            HashMap defaultValues = new HashMap();
            RemoteConfigManager.RemoteConfigKey[] keys = RemoteConfigManager.RemoteConfigKey.values();
            int count = keys.length;
            int i = 0;

            for(int end = count; i < end; ++i) {
               RemoteConfigManager.RemoteConfigKey configKey = keys[i];
               Object value;
               // The switch has a case for every constant. A constant added without a case reaches
               // the default branch, and buildDefaults then throws NoWhenBranchMatchedException.
               switch(configKey) {
               case HasListAds:
                  value = false;
                  break;
               case HasListAdsTestingAndroid:
                  value = false;
                  break;
               case HasArticleAds:
                  value = true;
                  break;
               case HasInterstitialAds:
                  value = true;
                  break;
               case LorlarixUseGazzettaStats:
                  value = true;
                  break;
               case LorlarixYoutubePlaylists:
                  value = "PLXcjy-GNBj1xSrQmlerymyKSs2zkMElya,PLXcjy-GNBj1xfihnxsnTLt625e3o76_cg,PLXcjy-GNBj1xppXhlQBluUwAtGKEQkkk8";
                  break;
               case LorlarixCacheTime:
                  value = 5;
                  break;
               case InterstitialTimeInterval:
                  value = 14400.0D;
                  break;
               case TvSchedulePromotedUrl:
                  value = "https://www.sponsor.example/live-betting?btag=AFFILIATE_TAG";
                  break;
               case ArticlePollHeight:
                  value = "800px";
                  break;
               case LoginShowFbButton:
                  value = true;
                  break;
               default:
                  throw new NoWhenBranchMatchedException();
               }

               // Stored under the Remote Config key string, not the enum name, because the getters
               // look values up through getKey.
               defaultValues.put(configKey.getKey(), value);
            }

            return defaultValues;
         }
      }
   }
}
