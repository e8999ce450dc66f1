/*
 * Gallery example rendering nested formatting, with strong text placed inside an
 * underscore-emphasized sentence.
 */
package fleet.ai.frontend.markdown

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal object SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x4 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.simpleMarkdown("_You **can** combine them_")
  }
}
