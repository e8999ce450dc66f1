/*
 * Builds a browser tab view as a suspend function of a coroutine scope and an initial location. It
 * creates a browser entity for the location's browser id and starts a background coroutine in the
 * caller's scope. It then returns a view built from that entity.
 */
package fleet.plugins.jcef.frontend

import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BrowserTabViewRegisterJcefTabComponentsClosure1x2(
  private val pluginScope: PluginScope,
  private val viewType: ViewTypeBuilder<BrowserLocation>,
) : suspend (CoroutineScope, BrowserLocation) -> View<BrowserLocation> {
  override suspend operator fun invoke(
    scope: CoroutineScope,
    initialLocation: BrowserLocation,
  ): View<BrowserLocation> {
    // Each call creates a new entity for this browserId, and both helper closures below get the
    // same entity and browser.
    val browserEntity = pluginScope.createJcefBrowserEntity(initialLocation.browserId)
    val cefBrowser = browserEntity.browser
    // Drives the browser to the initial location in the background while the view is created.
    scope.launch(block = BrowserTabViewRegisterJcefTabComponentsClosure1x2x1(browserEntity, cefBrowser, initialLocation))
    // Returns without waiting for the launched coroutine.
    return viewType.View(browserEntity, BrowserTabViewRegisterJcefTabComponentsClosure1x2x2(browserEntity, cefBrowser))
  }
}
