package elnovia.ui.examples

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink

import elnovia.ElnoviaContext

/** A text with a link span that Compose opens itself through the platform's URI handler. */
internal object ComposeTextComposeTextExamplesClosure1x17 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    val text = buildAnnotatedString {
      append("Text with ")
      withLink(LinkAnnotation.Url("https://sample.example")) { append("a Compose link") }
      append(" inside")
    }
    BasicText(text)
  }
}
