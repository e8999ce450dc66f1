/*
 * Holds one markdown string and renders it through simpleMarkdown whenever the gallery composes
 * this example.
 */
package fleet.ai.frontend.markdown

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x1(
  private val text: String,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.simpleMarkdown(text)
  }
}
