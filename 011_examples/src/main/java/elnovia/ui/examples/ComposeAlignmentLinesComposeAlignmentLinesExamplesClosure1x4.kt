package elnovia.ui.examples

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.textSpec
import elnovia.ElnoviaContext

/** Texts lined up at their first baselines where one sits in a selection container: the container passes the baseline of its text on, so all three still meet. */
internal object ComposeAlignmentLinesComposeAlignmentLinesExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    with(example) {
      val spec = textSpec(TextStyleKeys.default)
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        UiText("Before", spec = spec.withFontSize(20.sp), modifier = Modifier.alignBy(FirstBaseline))
        androidx.compose.foundation.text.selection.SelectionContainer(Modifier.alignBy(FirstBaseline)) {
          UiText("Selectable", spec = spec.withFontSize(12.sp))
        }
        UiText("After", spec = spec.withFontSize(28.sp), modifier = Modifier.alignBy(FirstBaseline))
      }
    }
  }

  // The spec with only the font size replaced.
  private fun TextSpec.withFontSize(size: TextUnit): TextSpec = copy(fontSpec = fontSpec.copy(size = size))
}
