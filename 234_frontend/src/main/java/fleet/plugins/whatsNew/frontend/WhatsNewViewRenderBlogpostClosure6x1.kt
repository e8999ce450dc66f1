/*
 * Renders one plain blog-post text as multiline UiText in the default multiline style, drawn in
 * the ElnoviaContext passed to invoke.
 */
package fleet.plugins.whatsNew.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext

internal class WhatsNewViewRenderBlogpostClosure6x1(
  private val text: String,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Unlike the row variant, no icon or indent is added here.
    context.UiText(
      text = text,
      style = TextStyleKeys.defaultMultiline,
      paragraphStyle = ElnoviaParagraphStyle.multiline
    )
  }
}
