package fleet.ai.frontend.markdown

import androidx.compose.foundation.layout.Column

import elnovia.ElnoviaContext

internal object SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x3 : (ElnoviaContext) -> Unit {
  override fun invoke(example: ElnoviaContext) {
    // Shows both strong syntaxes, double asterisk and double underscore, stacked for comparison.
    example.Column {
      simpleMarkdown("**foo**")
      simpleMarkdown("__foo__")
    }
  }
}
