/*
 * Draws the stored description as multiline text in the context given at call time, using the
 * default multiline style and an ellipsis paragraph style.
 */
package fleet.frontend.ui.notifications

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext

internal class NotificationViewLongDescriptionClosure1x1(
  private val description: String,
) : (ElnoviaContext) -> Unit {
  override fun invoke(scrollContext: ElnoviaContext) {
    // long text is cut with an ellipsis
    val paragraphStyle = ElnoviaParagraphStyle(ellipsis = "…")
    // A new paragraph style is built on every call.
    scrollContext.UiText(
      description,
      style = TextStyleKeys.defaultMultiline,
      paragraphStyle = paragraphStyle,
    )
  }
}
