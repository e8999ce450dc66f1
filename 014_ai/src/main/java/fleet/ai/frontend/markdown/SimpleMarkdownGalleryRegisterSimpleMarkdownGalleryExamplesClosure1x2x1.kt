package fleet.ai.frontend.markdown

import elnovia.ElnoviaContext

/**
 * Gallery example that renders any given text as simple markdown.
 */
internal class SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x1(
  private val text: String,
) : (ElnoviaContext) -> Unit {
  override fun invoke(example: ElnoviaContext) {
    example.simpleMarkdown(text)
  }
}
