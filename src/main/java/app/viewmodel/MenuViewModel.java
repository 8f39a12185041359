/*
 * Holds drawer menu state: a pair of item lists, an expanded flag that starts true, and an
 * insertion-ordered cache map that starts empty.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.menu.DrawerMenuItem;

public final class MenuViewModel extends ViewModel {
   @NotNull
   private Map itemCache;
   /**
    * Public and set late. getMenuItems throws UninitializedPropertyAccessException until
    * setMenuItems or a direct assignment stores a pair.
    */
   public Pair<List<DrawerMenuItem>, List<DrawerMenuItem>> menuItems;
   private boolean expanded;

   public final void setMenuItems(@NotNull Pair<List<DrawerMenuItem>, List<DrawerMenuItem>> menuItems) {
      Intrinsics.checkNotNullParameter(menuItems, "<set-?>");
      this.menuItems = menuItems;
   }

   public MenuViewModel() {
      this.itemCache = new LinkedHashMap();
      this.expanded = true;
   }

   public final boolean isExpanded() {
      return this.expanded;
   }

   @NotNull
   public final Pair<List<DrawerMenuItem>, List<DrawerMenuItem>> getMenuItems() {
      Pair<List<DrawerMenuItem>, List<DrawerMenuItem>> menuItems = this.menuItems;
      if (menuItems != null) {
         return menuItems;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("menuItems");
         return null;
      }
   }

   /**
    * Stores the flag only, and nothing here reacts to the change.
    */
   public final void setExpanded(boolean expanded) {
      this.expanded = expanded;
   }
}
