/*
 * Draws one ghost-styled button with the copy icon in the given Elnovia context. The plugin scope,
 * window manager and request text are only held so they can be passed to the click handler. A new
 * handler object is built each time this composes.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.windowManagement.api.WindowManager

internal class AiCompletionExecutionPanelOverviewTabClosure1x1x5x1x2(
  private val pluginScope: PluginScope,
  private val windowManager: WindowManager,
  private val request: String
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The parameter is named withTooltip but is just the Elnovia context that the button is drawn in.
   */
  @Composable override fun invoke(withTooltip: ElnoviaContext) {
    withTooltip.Button(
      icon = IconKeys.copy,
      style = withTooltip.ghostButtonStyle(),
      onClick = AiCompletionExecutionPanelOverviewTabClosure1x1x5x1x2x1(pluginScope, windowManager, request)
    )
  }
}
