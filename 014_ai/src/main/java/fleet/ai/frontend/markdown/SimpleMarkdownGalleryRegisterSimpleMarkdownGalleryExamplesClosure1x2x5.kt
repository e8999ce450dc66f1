/*
 * Gallery example rendering inline code spans, including one whose content holds an angle-bracket
 * tag that Markdown keeps as literal text.
 */
package fleet.ai.frontend.markdown

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal object SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x5 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.simpleMarkdown("Simple: `code span` With tag inside: `before tag <n> after tag`")
  }
}
