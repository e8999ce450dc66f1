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

/** The same texts lined up at their first baselines: the first line of the small two-line text meets the others. */
internal object ComposeAlignmentLinesComposeAlignmentLinesExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    with(example) {
      val spec = textSpec(TextStyleKeys.default)
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        UiText("Small text\nover two lines", spec = spec.withFontSize(11.sp), paragraphStyle = ElnoviaParagraphStyle.multiline, modifier = Modifier.alignBy(FirstBaseline))
        UiText("Medium", spec = spec.withFontSize(18.sp), modifier = Modifier.alignBy(FirstBaseline))
        UiText("Large", spec = spec.withFontSize(32.sp), modifier = Modifier.alignBy(FirstBaseline))
      }
    }
  }

  // The spec with only the font size replaced.
  private fun TextSpec.withFontSize(size: TextUnit): TextSpec = copy(fontSpec = fontSpec.copy(size = size))
}
