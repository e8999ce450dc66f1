package elnovia.ui.examples

import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString

import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer

import elnovia.ElnoviaContext

/**
 * Selectable text whose "[CLICK]" span reports its annotation when clicked; the last reported
 * annotation is shown below the text.
 */
internal class ComposeTextComposeTextExamplesClosure1x16(
  private val text: AnnotatedString,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    val lastClicked = remember { mutableStateOf("") }
    example.ElnoviaSelectionContainer {
      @Suppress("DEPRECATION")
      ClickableText(text) { offset ->
        text.getStringAnnotations("[CLICK]", offset, offset).firstOrNull()?.let { lastClicked.value = it.item }
      }
    }
    BasicText(lastClicked.value)
  }
}
