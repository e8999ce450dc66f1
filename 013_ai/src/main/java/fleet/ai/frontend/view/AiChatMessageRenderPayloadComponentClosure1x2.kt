/*
 * Draws one chat message as a column: a header row naming the author, a 4 dp gap, then the message
 * payload. The class is a composable function over ColumnScope that holds the owner and the
 * payload block it draws.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext

internal class AiChatMessageRenderPayloadComponentClosure1x2(
  private val owner: ChatMessageOwner,
  private val block: @Composable (ElnoviaContext) -> Unit,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      // Header row with the message author's name
      Row {
        // Only Assistant gets the assistant label and color; every other owner value falls to
        // "You" with the user text color.
        val (text, color) = when (owner) {
          ChatMessageOwner.Assistant -> {
            Pair("Assistant", AiThemeKeys.aiIconText)
          }
          else -> {
            Pair("You", AiThemeKeys.aiUserIconText)
          }
        }
        fleet.compose.theme.components.UiText(
          text = text,
          color = theme[color],
          textSpec = fleet.compose.theme.text.textSpec(TextStyleKeys.defaultSemiBold)
            .copy(letterSpacing = 0.4f.sp),
        )
      }
      Spacer(Modifier.height(4.dp))
      // The block gets the column itself as its context when the column is an ElnoviaContext;
      // otherwise it gets ElnoviaContext.Root.
      block((column as? ElnoviaContext) ?: ElnoviaContext.Root)
    }
  }
}
