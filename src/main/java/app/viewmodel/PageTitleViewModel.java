package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.LeagueHighlight;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Title defaults to "", labels to a read-only empty list, page to 0.
 */
public final class PageTitleViewModel extends ViewModel {
   @NotNull
   private String title;
   @NotNull
   private List labels;
   private int page;

   public final void setLabels(@NotNull List<LeagueHighlight> labels) {
      Intrinsics.checkNotNullParameter(labels, "<set-?>");
      this.labels = labels;
   }

   public final void setTitle(@NotNull String title) {
      Intrinsics.checkNotNullParameter(title, "<set-?>");
      this.title = title;
   }

   public PageTitleViewModel() {
      this.title = "";
      this.labels = CollectionsKt.emptyList();
   }

   public final int getPage() {
      return this.page;
   }

   @NotNull
   public final List<LeagueHighlight> getLabels() {
      return this.labels;
   }

   @NotNull
   public final String getTitle() {
      return this.title;
   }

   public final void setPage(int page) {
      this.page = page;
   }
}
