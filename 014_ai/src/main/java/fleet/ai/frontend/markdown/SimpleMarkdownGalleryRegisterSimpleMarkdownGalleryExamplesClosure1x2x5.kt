package fleet.ai.frontend.markdown

import elnovia.ElnoviaContext

internal object SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x5 : (ElnoviaContext) -> Unit {
  override fun invoke(example: ElnoviaContext) {
    // The second span checks that a tag-like "<n>" inside backticks stays literal text.
    example.simpleMarkdown("Simple: `code span` With tag inside: `before tag <n> after tag`")
  }
}
