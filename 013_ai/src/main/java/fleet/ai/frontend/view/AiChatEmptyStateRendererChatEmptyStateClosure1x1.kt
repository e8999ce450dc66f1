/*
 * Draws the AI chat empty state into a column: an assistant icon, a title and a description, each
 * 236dp wide, then the key-stroke promotion, then a link to the chat history when there are enough
 * recent chats. The class is itself a composable function of a ColumnScope, so its two constructor
 * values are the only data the rendering reads.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.model.performAction
import elnovia.ui.text.Link
import elnovia.ui.withModifier

internal class AiChatEmptyStateRendererChatEmptyStateClosure1x1(
  private val emptyState: AiChatEmptyState,
  private val recentChats: List<AiChatEntity>
) : @Composable (ColumnScope) -> Unit {

  @Composable override operator fun invoke(columnScope: ColumnScope) {
    val aiBgColor = columnScope.theme[AiThemeKeys.aiIconBackground]
    // Tints the 32dp assistant icon by mapping its "icon" colour key to the theme's AI icon
    // background colour.
    columnScope.Icon(IconKeys.Ai.assistant, size = DpSize(32.dp, 32.dp), colorOverrides = mapOf("icon" to aiBgColor))
    columnScope.Spacer(Modifier.height(20.dp))

    columnScope.withModifier(Modifier.width(236.dp)) {
      UiText(emptyState.title, style = TextStyleKeys.header3, paragraphStyle = ElnoviaParagraphStyle.left)
    }
    columnScope.Spacer(Modifier.height(4.dp))
    columnScope.withModifier(Modifier.width(236.dp)) {
      UiText(
        emptyState.description,
        color = theme[ThemeKeys.textSecondary],
        style = TextStyleKeys.default,
        paragraphStyle = ElnoviaParagraphStyle.left
      )
    }

    // The 8dp gap is added only when there is a promotion, so an empty promotion leaves no extra
    // space.
    if (emptyState.promotion.isNotEmpty()) {
      columnScope.Spacer(Modifier.height(8.dp))
    }

    (columnScope as ElnoviaContext).KeyStrokes(emptyState.promotion)

    // Two or more recent chats show the link, and fewer show nothing. For example, with 3 chats
    // the text reads "Chats History (3)".
    if (recentChats.size >= 2) {
      val chatsHistoryMessage = "Chats History (" + recentChats.size + ")"

      columnScope.Spacer(Modifier.height(20.dp))

      // Clicking the link runs the recentChats action through the current action context.
      columnScope.Link(
        text = chatsHistoryMessage,
        color = columnScope.theme[AiThemeKeys.aiIconText],
        onClick = { performAction(actionContext, AiActionIds.recentChats) }
      )
    }
  }
}
