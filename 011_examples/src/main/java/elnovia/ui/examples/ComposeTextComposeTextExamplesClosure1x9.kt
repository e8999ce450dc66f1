package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.em

import fleet.compose.theme.components.checkbox.Checkbox

import elnovia.ElnoviaContext

/**
 * Embeds a checkbox between "Hello" and "World" by reserving a placeholder in the text.
 */
internal object ComposeTextComposeTextExamplesClosure1x9 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    with(example) {
      // This key must match both the annotation added by `appendInlineContent` and the key in the
      // `inlineContent` map, or no checkbox is drawn.
      val myId = "inlineContent"
      val text = buildAnnotatedString {
        append("Hello")
        // Append a placeholder string "[myBox]" and attach an annotation "inlineContent" on it.
        appendInlineContent(myId, "[myBox]")
        append("World")
      }

      // Remembered so the checkbox keeps its checked value across recompositions; the annotated
      // string itself is rebuilt each time.
      var state by remember { mutableStateOf(false) }

      val inlineContent = mapOf(
        Pair(
          // This tells the [BasicText] to replace the placeholder string "[myBox]" by
          // the composable given in the [InlineTextContent] object.
          myId,
          InlineTextContent(
            // Placeholder of 2.em by 2.em, aligned above the baseline.
            Placeholder(2.em, 2.em, PlaceholderVerticalAlign.AboveBaseline),
            { Checkbox(state, { state = it }) }
          )
        )
      )

      // Inline text with inline content embedded. The inlineContent is provided here with the
      // inlineContent parameter.
      BasicText(text, inlineContent = inlineContent)
    }
  }
}
