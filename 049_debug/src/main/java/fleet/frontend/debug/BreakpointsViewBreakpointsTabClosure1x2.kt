/*
 * Builds the breakpoints tab view. Each call opens a kernel change that creates a new
 * BreakpointsTabEntity, then builds a View of the given type on that entity. The view's setup
 * applies the tool-closing policy and renders a closure that holds the plugin scope and the
 * entity.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.setupToolClosingPolicy
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class BreakpointsViewBreakpointsTabClosure1x2(
  private val viewType: ViewTypeBuilder<Unit>,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope, Unit) -> View<Unit> {
  override suspend fun invoke(it: CoroutineScope, unit: Unit): View<Unit> {
    val entity = change {
      new(BreakpointsTabEntity)
    }
    return viewType.View(entity) { _: ViewHandle<Unit> ->
      setupToolClosingPolicy()
      Renderer(BreakpointsViewBreakpointsTabClosure1x2x1x1(pluginScope, entity))
    }
  }
}
