/*
 * Draws one ghost-styled button with the open-in-tab icon in the given Elnovia context. Each time
 * it composes, it passes its plugin scope to a newly built click handler object.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext

internal class AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x1x1x1(
  private val pluginScope: PluginScope
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withTooltip: ElnoviaContext) {
    withTooltip.Button(
      icon = IconKeys.openInTab,
      style = withTooltip.ghostButtonStyle(),
      onClick = AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x1x1x1x1(pluginScope)
    )
  }
}
