/*
 * Wraps a fixed AnnotatedString in a composable that takes an ElnoviaContext and shows the text as
 * multiline UiText with the default multiline text and paragraph styles.
 */
package fleet.ai.frontend.markdown

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle

import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class SimpleMarkdownSimpleMarkdownWithCustomVisitorClosure1x1(
  private val text: AnnotatedString
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext) {
    // Renders the text inside its own Elnovia scope
    Runtime.enterScope(context, 238)
    context.UiText(
      text = text,
      textStyle = TextStyleKeys.defaultMultiline,
      style = ElnoviaParagraphStyle.multiline
    )
    // Closes the scope opened by enterScope above, so anything rendered in this scope belongs
    // between the two calls.
    Runtime.exitScope(context)
  }
}
