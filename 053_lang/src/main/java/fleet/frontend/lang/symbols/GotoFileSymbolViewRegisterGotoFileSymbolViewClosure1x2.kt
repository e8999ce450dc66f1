/*
 * Wraps a view type builder and a plugin scope into a suspend factory that returns a View for the
 * view type when invoked.
 */
package fleet.frontend.lang.symbols

import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2(
  private val viewType: ViewTypeBuilder<Unit>,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope, Unit) -> View<Unit> {
  /**
   * The scope and unit arguments are ignored; the handle the builder supplies goes to the renderer
   * along with the plugin scope.
   */
  override suspend fun invoke(scope: CoroutineScope, unit: Unit): View<Unit> =
    viewType.View { viewHandle ->
      Renderer(GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1(viewHandle, pluginScope))
    }
}
