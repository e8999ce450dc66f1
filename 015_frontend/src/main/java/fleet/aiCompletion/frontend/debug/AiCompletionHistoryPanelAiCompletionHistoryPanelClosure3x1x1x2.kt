/*
 * Draws one ghost-styled button with the close icon in the given Elnovia context. The plugin scope
 * and the history view entity it holds are passed unchanged to a click handler object that is
 * rebuilt on each composition.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext

internal class AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x1x1x2(
  private val pluginScope: PluginScope,
  private val entity: AiCompletionHistoryViewEntity
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withTooltip: ElnoviaContext) {
    withTooltip.Button(
      icon = IconKeys.close,
      style = withTooltip.ghostButtonStyle(),
      onClick = AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x1x1x2x1(pluginScope, entity)
    )
  }
}
