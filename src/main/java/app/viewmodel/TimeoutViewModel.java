/*
 * Holds state shared by timed feed screens: a last update date, flags for enabled, active,
 * finished and timer running, a feed type, section id, title, divider resource and an optional
 * timeout Timer. Only setTimerRunning has side effects: turning the flag off cancels the stored
 * timer.
 */
package app.viewmodel;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.FeedType;

import java.util.Date;
import java.util.Timer;

import app.ext.ExtensionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Feed, title, divider and timeout state shared by feed screens; BloggerViewModel extends it.
 */
public class TimeoutViewModel extends ViewModel {
   @NotNull
   private Date lastUpdate;
   private boolean enabled;
   @NotNull
   private FeedType feedType;
   @NotNull
   private String sectionId;
   /**
    * setTimerRunning(false) cancels this timer. setTimeoutTimer only stores the reference and
    * schedules nothing.
    */
   @Nullable
   private Timer timeoutTimer;
   private boolean timerRunning;
   @NotNull
   private String title;
   private int dividerResource;
   private boolean finished;
   private boolean active;

   public final void setFeedType(@NotNull FeedType feedType) {
      Intrinsics.checkNotNullParameter(feedType, "<set-?>");
      this.feedType = feedType;
   }

   /**
    * Accepts any date, an earlier one included, without comparing it to the current value.
    */
   public final void setLastUpdate(@NotNull Date lastUpdate) {
      Intrinsics.checkNotNullParameter(lastUpdate, "<set-?>");
      this.lastUpdate = lastUpdate;
   }

   /**
    * Turning the flag off cancels the current timer before the flag changes. Turning it on only
    * sets the flag and starts nothing. A cancelled java.util.Timer cannot schedule again, so store
    * a new one through setTimeoutTimer before the next run. The cancelled timer stays in
    * timeoutTimer.
    */
   public final void setTimerRunning(boolean timerRunning) {
      if (!timerRunning) {
         Log.d(ExtensionsKt.getLogTag(this), "Cancelling timeout timer");
         Timer timer = this.timeoutTimer;
         // With no timer stored, turning the flag off only logs and clears the flag.
         if (timer != null) {
            timer.cancel();
         }
      }

      this.timerRunning = timerRunning;
   }

   public final void setSectionId(@NotNull String sectionId) {
      Intrinsics.checkNotNullParameter(sectionId, "<set-?>");
      this.sectionId = sectionId;
   }

   public final void setTitle(@NotNull String title) {
      Intrinsics.checkNotNullParameter(title, "<set-?>");
      this.title = title;
   }

   /**
    * lastUpdate starts at the epoch, so any real update time is later. dividerResource starts at
    * -1 (no divider), not 0. The model starts enabled, inactive and unfinished.
    */
   public TimeoutViewModel() {
      this.feedType = FeedType.category;
      this.sectionId = "0";
      this.title = "";
      this.lastUpdate = new Date(0L);
      this.enabled = true;
      this.dividerResource = -1;
   }

   public final int getDividerResource() {
      return this.dividerResource;
   }

   @NotNull
   public final FeedType getFeedType() {
      return this.feedType;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   @NotNull
   public final Date getLastUpdate() {
      return this.lastUpdate;
   }

   @Nullable
   public final Timer getTimeoutTimer() {
      return this.timeoutTimer;
   }

   public final boolean isTimerRunning() {
      return this.timerRunning;
   }

   @NotNull
   public final String getSectionId() {
      return this.sectionId;
   }

   @NotNull
   public final String getTitle() {
      return this.title;
   }

   public final boolean isFinished() {
      return this.finished;
   }

   public final boolean isActive() {
      return this.active;
   }

   public final void setDividerResource(int dividerResource) {
      this.dividerResource = dividerResource;
   }

   /**
    * Stores the flag only and does not touch the timer.
    */
   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final void setTimeoutTimer(@Nullable Timer timeoutTimer) {
      this.timeoutTimer = timeoutTimer;
   }

   public final void setActive(boolean active) {
      this.active = active;
   }
}
