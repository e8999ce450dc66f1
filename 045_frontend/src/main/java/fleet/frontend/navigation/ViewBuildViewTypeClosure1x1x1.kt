/*
 * Wraps a composable renderer so that it runs with the plugin scope from construction provided
 * through localPluginScope.
 */
package fleet.frontend.navigation

import androidx.compose.runtime.Composable

import androidx.compose.runtime.CompositionLocalProvider
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class ViewBuildViewTypeClosure1x1x1(
  private val pluginScope: PluginScope,
  private val renderer: @Composable (ElnoviaContext, RenderOptions) -> Unit
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(viewDescriptor: ElnoviaContext, options: RenderOptions) {
    // The provider is called on viewDescriptor, so the scope is visible only inside this block's
    // composition.
    viewDescriptor.CompositionLocalProvider(localPluginScope.provides(pluginScope)) {
      // Gives the renderer the block's ElnoviaContext receiver and the unchanged options.
      renderer(this, options)
    }
  }
}
