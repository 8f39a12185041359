/*
 * Holds a date and a RealmResults of schedule dates, both replaced whole through setters.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.TVScheduleDate;

import io.realm.RealmResults;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * date starts at the epoch; scheduleDates is null until setScheduleDates stores one.
 */
public final class RealmViewModel extends ViewModel {
   @NotNull
   private Date date;
   /**
    * RealmResults is a live view tied to its Realm instance. This field keeps the given object as
    * it is, and the setter can store null again.
    */
   @Nullable
   private RealmResults<TVScheduleDate> scheduleDates;

   public final void setDate(@NotNull Date date) {
      Intrinsics.checkNotNullParameter(date, "<set-?>");
      this.date = date;
   }

   public RealmViewModel() {
      this.date = new Date(0L);
   }

   @NotNull
   public final Date getDate() {
      return this.date;
   }

   @Nullable
   public final RealmResults<TVScheduleDate> getScheduleDates() {
      return this.scheduleDates;
   }

   public final void setScheduleDates(@Nullable RealmResults<TVScheduleDate> scheduleDates) {
      this.scheduleDates = scheduleDates;
   }
}
