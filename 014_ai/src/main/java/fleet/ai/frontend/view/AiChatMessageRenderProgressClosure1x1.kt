/*
 * Row callback that shows a large Cancel button for an in-progress message; the click action is a
 * separate callback built from the same plugin scope and progress meta.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import fleet.ai.common.ChatMessageMeta
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.largeButtonStyle
import fleet.kernel.plugins.PluginScope

internal class AiChatMessageRenderProgressClosure1x1(
  private val pluginScope: PluginScope,
  private val meta: ChatMessageMeta.InProgress,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      Button(text = "Cancel", style = largeButtonStyle(), action = AiChatMessageRenderProgressClosure1x1x1(pluginScope, meta))
    }
  }
}
