package fleet.ai.frontend.markdown

import elnovia.ElnoviaContext

internal object SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x7 : (ElnoviaContext) -> Unit {
  override fun invoke(example: ElnoviaContext) {
    // Renders the shared large sample to exercise many constructs together.
    example.simpleMarkdown(BigExample)
  }
}
