/*
 * Composable callback that renders one captured DiffTab, with its captured plugin scope, into
 * whatever ElnoviaContext it is invoked with.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext

internal class DiffTabEntityRegisterDiffTabViewTypeClosure1x2x1x1x3(
  private val pluginScope: PluginScope,
  private val tab: DiffTab,
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(cx: ElnoviaContext, options: RenderOptions) {
    cx.renderDiffTab(pluginScope, tab)
  }
}
