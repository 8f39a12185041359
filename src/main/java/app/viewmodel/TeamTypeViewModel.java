/*
 * Holds a team image list and the list type for one screen. The type must be set before it is
 * read.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import app.feed.sync.ImageItem;
import com.talterel.gazzetta.Lorlarix.Teams.ELListWithImagesFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TeamTypeViewModel extends ViewModel {
   @NotNull
   private List teams;
   /**
    * Public and set late. getType throws UninitializedPropertyAccessException while it is null.
    */
   public ELListWithImagesFragment.Type type;

   /**
    * Replaces the read-only empty default with the caller's list itself.
    */
   public final void setTeams(@NotNull List<ImageItem> teams) {
      Intrinsics.checkNotNullParameter(teams, "<set-?>");
      this.teams = teams;
   }

   /**
    * Rejects null with NullPointerException through checkNotNullParameter, so only a direct field
    * write can clear the type.
    */
   public final void setType(@NotNull ELListWithImagesFragment.Type type) {
      Intrinsics.checkNotNullParameter(type, "<set-?>");
      this.type = type;
   }

   public TeamTypeViewModel() {
      this.teams = CollectionsKt.emptyList();
   }

   @NotNull
   public final List<ImageItem> getTeams() {
      return this.teams;
   }

   @NotNull
   public final ELListWithImagesFragment.Type getType() {
      ELListWithImagesFragment.Type type = this.type;
      if (type != null) {
         return type;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("type");
         return null;
      }
   }
}
