/*
 * Column callback that heads a chat message with its sender label and then renders the message
 * body. The label sits in a row, a 4dp spacer follows, and the supplied block runs last in the
 * same column, so the body always appears below the header.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.textSpec
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

internal class AiChatMessageRenderPayloadComponentClosure1x2(
  private val owner: ChatMessageOwner,
  private val block: ElnoviaContext.() -> Unit,
) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    with(column) {
      Row {
        // Any owner other than Assistant gets the "You" label and the user icon text colour.
        val (title, titleColorKey) =
          if (owner == ChatMessageOwner.Assistant) "Assistant" to AiThemeKeys.aiIconText
          else "You" to AiThemeKeys.aiUserIconText
        UiText(
          content = title,
          color = theme.get(titleColorKey),
          spec = textSpec(TextStyleKeys.defaultSemiBold).copy(letterSpacing = 0.4f.sp),
        )
      }
      Spacer(modifier = Modifier.height(4.dp))
      block()
    }
  }
}
