package app.navigation

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.EmptyViewModel
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.ToolbarConfig

abstract class ToolbarFragment() : Fragment() {
  // toolbar

  @JvmField var title: String? = null
  private var showImage = false
  // The view this fragment last applied its toolbar on; its menu provider goes with that view.
  private var toolbarView: LifecycleOwner? = null

  /**
   * Compares only title, image flag and menu resource; listeners and the prepare lambda are
   * ignored. Returns false when the activity is not a MainActivity or holds no config yet, or when
   * this fragment did not apply it on its current view.
   */
  private fun isToolbarCurrent(): Boolean {
    val new = buildToolbarConfig()
    val old = (activity as? MainActivity)?.toolbarConfig

    return if (toolbarView === viewLifecycleOwner && (old?.title == new.title) &&
      (old.showImage == new.showImage) &&
      (old.menuResource == new.menuResource)
    ) {
      true
    } else {
      false
    }
  }

  private fun updateToolbar() {
    // Skipping unchanged configs keeps repeated resumes from adding duplicate menu providers.
    if (isToolbarCurrent()) {
      return
    }

    val new = buildToolbarConfig()
    val image =
      activity?.findViewById<Toolbar>(ViewIds.toolbar)?.findViewById<ImageView>(
        ViewIds.toolbarImage
      )
    image?.visibility = if (new.showImage) View.VISIBLE else View.GONE
    activity?.findViewById<Toolbar>(ViewIds.toolbar)?.title = new.title
    if (new.menuResource != null) {
      val menuResource = new.menuResource!!
      val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
          menuInflater.inflate(menuResource, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
          // Reports the item as unhandled when no listener is set, so other handlers may take it.
          return new.menuClickListener?.invoke(menuItem) ?: false
        }

        override fun onPrepareMenu(menu: Menu) {
          super.onPrepareMenu(menu)
          new.prepareLambda?.invoke(menu)
        }
      }

      // Bound to the view lifecycle, so the provider is removed when this fragment's view is
      // destroyed.
      requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner)
    }
    (activity as? MainActivity)?.toolbarConfig = new
    toolbarView = viewLifecycleOwner
  }

  private val viewModel by lazy { ViewModelProvider(this).get(EmptyViewModel::class.java) }

  /**
   * Runs on every resume so the toolbar reflects this fragment after returning from another
   * screen.
   */
  override fun onResume() {
    super.onResume()
    updateToolbar()
  }

  /**
   * Default has the image set by setShowImage, no menu, and an empty title when none was set;
   * subclasses override to add them.
   */
  open fun buildToolbarConfig(): ToolbarConfig {
    return ToolbarConfig(
      showImage = showImage,
      title = title ?: "",
      menuResource = null,
      menuClickListener = null
    )
  }

  fun getTitle(): String? {
    return title
  }

  open fun setShowImage(showImage: Boolean) {
    this.showImage = showImage
  }

  fun setTitle(newTitle: String?) {
    title = newTitle
  }

  companion object
}
