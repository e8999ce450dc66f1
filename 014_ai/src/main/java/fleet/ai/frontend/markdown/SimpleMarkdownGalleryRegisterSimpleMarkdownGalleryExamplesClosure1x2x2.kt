/*
 * Gallery example showing that single asterisks and single underscores both produce emphasis for
 * the same word.
 */
package fleet.ai.frontend.markdown

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column

import elnovia.ElnoviaContext

internal object SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    // Column stacks the two renderings vertically so both spellings can be compared directly.
    example.Column {
      example.simpleMarkdown("*foo*")
      example.simpleMarkdown("_foo_")
    }
  }
}
