/*
 * Renders a notification's long description as multiline text, using a paragraph style whose
 * overflow marker is an ellipsis.
 */
package fleet.frontend.ui.notifications

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class NotificationViewLongDescriptionClosure1x1(
  private val description: String,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(scroll: ElnoviaContext) {
    // A fresh style object is built on each composition, and overflow is the only field it sets.
    val paragraphStyle =
      ElnoviaParagraphStyle(
        overflow = "…",
      )
    scroll.UiText(
      text = description,
      appearance = TextStyleKeys.defaultMultiline,
      paragraphStyle = paragraphStyle,
    )
  }
}
