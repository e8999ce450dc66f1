/*
 * Draws a Cancel button into a row for a message still in progress. The click handler is built
 * from the same plugin scope and in-progress metadata.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.plugins.PluginScope

internal class AiChatMessageRenderProgressClosure1x1(
  private val pluginScope: PluginScope,
  private val meta: ChatMessageMeta.InProgress,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      // A new handler object is built each time this recomposes.
      fleet.compose.theme.components.Button(
        text = "Cancel",
        style = fleet.compose.theme.components.largeButtonStyle(),
        onClick = AiChatMessageRenderProgressClosure1x1x1(pluginScope, meta),
      )
    }
  }
}
