/*
 * Call addInitializer once per ViewModel class, then call build; the list grows only through
 * addInitializer and is read only by build.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import kotlin.reflect.KClass

/**
 * Collects ViewModel initializers and builds a factory from them.
 */
class ViewModelFactoryBuilder {
  private val initializers = mutableListOf<ViewModelInitializer<*>>()

  fun <T : ViewModel> addInitializer(
    clazz: KClass<T>,
    initializer: CreationExtras.() -> T
  ) {
    val initializerEntry = ViewModelInitializer(
      clazz = clazz.java,
      initializer = initializer
    )
    initializers.add(
      element = initializerEntry
    )
  }

  fun build(): ViewModelProvider.Factory {
    // toTypedArray copies the list, so initializers added after build do not reach a factory that
    // was already returned.
    return ViewModelProvider.Factory.from(initializers = *initializers.toTypedArray())
  }
}
