/*
 * Gallery example that renders the shared BigExample text through the same simpleMarkdown call as
 * the smaller examples.
 */
package fleet.ai.frontend.markdown

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal object SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x7 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.simpleMarkdown(BigExample)
  }
}
