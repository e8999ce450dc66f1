/*
 * Supplies the view's renderer: each call uses the plugin scope given at construction and returns
 * a Renderer whose body draws CompletionInvocationView with that scope.
 */
package fleet.aiCompletion.frontend.debug

import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.kernel.plugins.PluginScope
import kotlin.Unit

internal class AiCompletionInvocationViewRegisterCompletionInvocationViewClosure1x2x1(private val pluginScope: PluginScope) : (ViewBuilder<Unit>, ViewHandle<Unit>) -> Renderer {
  override fun invoke(view: ViewBuilder<Unit>,
                      handle: ViewHandle<Unit>): Renderer = with(view) {
    Renderer {
      CompletionInvocationView(pluginScope)
    }
  }
}
