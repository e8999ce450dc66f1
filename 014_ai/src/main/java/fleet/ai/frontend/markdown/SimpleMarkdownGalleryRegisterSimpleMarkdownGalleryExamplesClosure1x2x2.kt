package fleet.ai.frontend.markdown

import androidx.compose.foundation.layout.Column

import elnovia.ElnoviaContext

internal object SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x2 : (ElnoviaContext) -> Unit {
  override fun invoke(example: ElnoviaContext) {
    // Shows both emphasis syntaxes, asterisk and underscore, stacked for direct comparison.
    example.Column {
      simpleMarkdown("*foo*")
      simpleMarkdown("_foo_")
    }
  }
}
