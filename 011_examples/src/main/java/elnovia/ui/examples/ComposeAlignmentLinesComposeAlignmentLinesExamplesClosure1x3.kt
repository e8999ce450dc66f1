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

/** Mixed alignment in one row: two texts lined up at their first baselines, one at its last baseline and one centered. */
internal object ComposeAlignmentLinesComposeAlignmentLinesExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    with(example) {
      val spec = textSpec(TextStyleKeys.default)
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        UiText("First", spec = spec.withFontSize(24.sp), modifier = Modifier.alignBy(FirstBaseline))
        UiText("baseline", spec = spec.withFontSize(12.sp), modifier = Modifier.alignBy(FirstBaseline))
        UiText("Last\nbaseline", spec = spec.withFontSize(14.sp), paragraphStyle = ElnoviaParagraphStyle.multiline, modifier = Modifier.alignBy(LastBaseline))
        UiText("Centered", spec = spec.withFontSize(16.sp), modifier = Modifier.align(androidx.compose.ui.Alignment.CenterVertically))
      }
    }
  }

  // The spec with only the font size replaced.
  private fun TextSpec.withFontSize(size: TextUnit): TextSpec = copy(fontSpec = fontSpec.copy(size = size))
}
