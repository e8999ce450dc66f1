/*
 * Renders a row with a link that triggers inline completion in the given editor and a ghost icon
 * button, with a tooltip, that opens the completion history view.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.code.inlineCompletion.triggerInlineCompletion
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.text.Link

internal class AiCompletionInvocationViewCompletionInvocationViewClosure1x1x1(
  private val pluginScope: PluginScope,
  private val editor: EditorEntity,
  private val plugin: PluginScope
) : @Composable (RowScope) -> Unit {

  @Composable override fun invoke(row: RowScope): Unit = with(row) {
    // The click does not run completion itself; it schedules triggerInlineCompletion for this
    // editor through pluginScope.changeAsync.
    Link("Trigger completion", TextStyleKeys.medium,
         onClick = { pluginScope.changeAsync { triggerInlineCompletion(editor) } })

    // Weight 1f takes the free row width, pushing the button to the far end.
    Spacer(Modifier.weight(1f))

    withTooltip("Completion History Tool") {
      Button(
        icon = IconKeys.openInTab,
        style = ghostButtonStyle(),
        onClick = {
          plugin.launch {
            // Navigation runs in a coroutine launched on plugin rather than inside the click
            // handler.
            goToView(AiCompletionHistoryViewTypeId, Unit, actionContext)
          }
        })
    }
  }
}
