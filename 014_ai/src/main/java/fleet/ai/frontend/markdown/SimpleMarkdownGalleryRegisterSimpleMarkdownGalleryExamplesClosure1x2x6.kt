package fleet.ai.frontend.markdown

import elnovia.ElnoviaContext

internal object SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x6 : (ElnoviaContext) -> Unit {
  override fun invoke(example: ElnoviaContext) {
    // A link with a quoted title, to check how the title is handled.
    example.simpleMarkdown("You may be using [Markdown Live Preview](https://markdownlivepreview.com/ \"Link Title\").")
  }
}
