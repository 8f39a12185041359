package app.data;

import android.util.Log;

import bj.m_2;

import app.ext.ErrorLogger;

import admob.RemoteConfigProvider;

import java.util.HashMap;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;

import ng.a_2;
import ng.c_2;

import pi.g_2;
import pi.h_2;

public final class RemoteConfigManager {
   public static final RemoteConfigManager instance = new RemoteConfigManager();
   private static final g_2 sampled;
   private static String tag;

   private RemoteConfigManager() {
   }

   private final a_2 getRemoteConfig() {
      return RemoteConfigProvider.instance.getRemoteConfig();
   }

   private final boolean isSampled() {
      return (Boolean)sampled.getValue();
   }

   public final String getArticlePollHeight() {
      return this.getRemoteConfig().getString(RemoteConfigManager.RemoteConfigKey.ArticlePollHeight.getKey());
   }

   public final int getLorlarixCacheTime() {
      // The long is narrowed to int. The default is 5.
      return (int)this.getRemoteConfig().getLong(RemoteConfigManager.RemoteConfigKey.LorlarixCacheTime.getKey());
   }

   public final List getLorlarixYoutubePlaylists() {
      // The value is read as a comma-separated list, and the default holds three entries.
      return tl.m_2.j0(this.getRemoteConfig().getString(RemoteConfigManager.RemoteConfigKey.LorlarixYoutubePlaylists.getKey()), new String[]{","}, false, 0, 6, (Object)null);
   }

   public final boolean isArticleAdsEnabled() {
      return this.getRemoteConfig().b(RemoteConfigManager.RemoteConfigKey.HasArticleAds.getKey());
   }

   public final boolean isInterstitialAdsEnabled() {
      return this.getRemoteConfig().b(RemoteConfigManager.RemoteConfigKey.HasInterstitialAds.getKey());
   }

   // the testing flag only turns list ads on for the sampled share of app runs
   public final boolean isListAdsEnabled() {
      return this.getRemoteConfig().b(RemoteConfigManager.RemoteConfigKey.HasListAds.getKey()) ? true : (this.getRemoteConfig().b(RemoteConfigManager.RemoteConfigKey.HasListAdsTestingAndroid.getKey()) ? this.isSampled() : false);
   }

   public final long getInterstitialTimeInterval() {
      return this.getRemoteConfig().getLong(RemoteConfigManager.RemoteConfigKey.InterstitialTimeInterval.getKey());
   }

   public final boolean isLoginShowFbButton() {
      return this.getRemoteConfig().b(RemoteConfigManager.RemoteConfigKey.LoginShowFbButton.getKey());
   }

   public final String getTvSchedulePromotedUrl() {
      return this.getRemoteConfig().getString(RemoteConfigManager.RemoteConfigKey.TvSchedulePromotedUrl.getKey());
   }

   public final void fetchRemoteConfig() {
      try {
         c_2 configSettings = (new c_2.a_2()).d(3600L).a();
         this.getRemoteConfig().a(configSettings);
         // Defaults are registered before the fetch, so every key has a value even when fetching
         // fails. Both outcomes only reach the log.
         this.getRemoteConfig().d(RemoteConfigManager.RemoteConfigKey.defaults.buildDefaults()).c(RemoteConfigManager::onDefaultsSet);
         this.getRemoteConfig().c().c(RemoteConfigManager::onFetchResult);
      } catch (Exception e) {
         // Any setup exception is logged and swallowed. The getters then read whatever values the
         // remote config already holds.
         Log.e(tag, "Failed to initialize Remote Config.");
         ErrorLogger.instance.logThrowable((Throwable)e);
      }

   }

   private static final void onDefaultsSet(w8.g_2 task) {
      m_2.g(task, "task");
      if (task.o()) {
         Log.d(tag, "RemoteConfig defaults set!");
      } else {
         Log.w(tag, "setupDefaultsAndFetch: RemoteConfig defaults failed to set.");
      }

   }

   private static final void onFetchResult(w8.g_2 task) {
      m_2.g(task, "task");
      if (task.o()) {
         Boolean updated = (Boolean)task.k();
         Log.d(tag, "RemoteConfig params updated: " + updated);
         Log.d(tag, "RemoteConfig Fetch and activate succeeded");
      } else {
         Log.w(tag, "setupDefaultsAndFetch: RemoteConfig fetch failed. Using default values");
      }

   }

   static {
      tag = RemoteConfigManager.class.getSimpleName();
      sampled = h_2.a((Function0)RandomSampler.instance);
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

         /**
          * The marker argument is ignored. This only delegates to the private constructor.
          */
         public Defaults(bj.g_2 marker) {
            this();
         }

         /**
          * Every key needs a case here. A new enum constant without one falls to default and
          * throws NoWhenBranchMatchedException.
          */
         public final HashMap buildDefaults() {
            HashMap defaultValues = new HashMap();
            RemoteConfigManager.RemoteConfigKey[] keys = RemoteConfigManager.RemoteConfigKey.values();
            int count = keys.length;
            int i = 0;

            for(int end = count; i < end; ++i) {
               RemoteConfigManager.RemoteConfigKey configKey = keys[i];
               Object value;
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

               defaultValues.put(configKey.getKey(), value);
            }

            return defaultValues;
         }
      }
   }
}
