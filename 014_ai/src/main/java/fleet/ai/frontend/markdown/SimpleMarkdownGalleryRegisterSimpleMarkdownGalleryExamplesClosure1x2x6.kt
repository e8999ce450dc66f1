/*
 * Gallery example rendering an inline link with a quoted title after the URL. The escaped quotes
 * carry that title inside the Kotlin string.
 */
package fleet.ai.frontend.markdown

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal object SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x6 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.simpleMarkdown("You may be using [Markdown Live Preview](https://markdownlivepreview.com/ \"Link Title\").")
  }
}
