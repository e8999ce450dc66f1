/*
 * Renders prebuilt annotated text as multiline UI text when invoked with a context. The UiText
 * call sits between entering and leaving a runtime scope on that same context.
 */
package fleet.ai.frontend.markdown

import androidx.compose.ui.text.AnnotatedString
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

/**
 * Just a lambda to hold the entire content.
 */
internal class SimpleMarkdownSimpleMarkdownWithCustomVisitorClosure1x1(private val text: AnnotatedString) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 241)
    context.UiText(
      text = text,
      textStyle = TextStyleKeys.defaultMultiline,
      paragraphStyle = ElnoviaParagraphStyle.multiline,
    )
    // Closes the scope opened before UiText, on the same context.
    Runtime.exitScope(context)
  }
}
