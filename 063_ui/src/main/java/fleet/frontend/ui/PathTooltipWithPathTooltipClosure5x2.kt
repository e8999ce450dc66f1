/*
 * Renders an already-built annotated string as multiline UI text. Placeholders appended by id into
 * annotatedString are resolved by key against inlineContent, so every id used in the string needs
 * an entry in that map for its content to be composed.
 */
package fleet.frontend.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.ui.text.AnnotatedString
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext

internal class PathTooltipWithPathTooltipClosure5x2(
  private val annotatedString: AnnotatedString,
  private val inlineContent: Map<String, InlineTextContent>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText(
      text = annotatedString,
      textStyle = TextStyleKeys.defaultMultiline,
      paragraphStyle = ElnoviaParagraphStyle.multiline,
      inlineContent = inlineContent,
    )
  }
}
