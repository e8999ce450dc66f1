/*
 * Renders a ghost copy button for a node tooltip. A click starts a saga in the current plugin
 * scope that puts the node's name on the clipboard.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.GhostButton
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.windowManager
import fleet.frontend.clipboard.putToClipboard
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext

internal class FahrplanViewNodeDetailClosure1x1x1(
  private val node: Fahrplan.Node,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke( withTooltip: ElnoviaContext ) {
    // The plugin scope is read here so the click lambda can use it later.
    val pluginScope: PluginScope = withTooltip.getCurrent( LocalPluginScope )
    withTooltip.GhostButton( icon = IconKeys.copy , onClick = {
      // Copies the node name to the clipboard
      pluginScope.saga {
        // The window manager comes from the button's own action context.
        putToClipboard( this@GhostButton.actionContext.windowManager , node.name )
      }
    } )
  }
}
