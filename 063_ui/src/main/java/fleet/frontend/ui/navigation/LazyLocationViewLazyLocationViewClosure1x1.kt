/*
 * Turns a lazy location into a view. Each call makes a fresh tab entity and starts a coroutine in
 * the plugin scope, handed that entity and the location. It then returns a view bound to the same
 * entity, whose header, navigation handling and renderer all use this location and entity.
 */
package fleet.frontend.ui.navigation

import fleet.frontend.navigation.LazyLocationViewLocation
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LazyLocationViewLazyLocationViewClosure1x1(
  private val pluginScope: PluginScope,
  private val type: ViewTypeBuilder<LazyLocationViewLocation>,
) : suspend (CoroutineScope, LazyLocationViewLocation) -> View<LazyLocationViewLocation> {
  override suspend fun invoke(scope: CoroutineScope, viewLocation: LazyLocationViewLocation): View<LazyLocationViewLocation> {
    val tabEntity = lazyLocationViewTabEntity()
    pluginScope.launch(block = LazyLocationViewLazyLocationViewClosure1x1x1(tabEntity, viewLocation))
    return type.View(entity = tabEntity) { _ ->
      header(LazyLocationViewLazyLocationViewClosure1x1x2x1(viewLocation))
      // Any other location yields null here instead of a Navigation.
      navigationSupport { location ->
        // The view already shows this location, so navigating to it does nothing.
        if (viewLocation == location) {
          Navigation {}
        }
        else null
      }
      Renderer { renderOptions ->
        lazyLocationView(options = renderOptions, tabEntity = tabEntity)
      }
    }
  }
}
