/*
 * Renders row content that shows one text under three overflow modes. Each mode gets a heading in
 * the big style, followed by the text in the small style. The two styles and the text come in
 * through the constructor, and invoke runs inside the caller's RowScope. Everything sits in a
 * selection container, so the samples can be selected.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer

internal class ComposeTextComposeTextExamplesClosure1x2x1(
  private val bigTextStyle: TextStyle,
  private val text: String,
  private val smallTextStyle: TextStyle,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      ElnoviaSelectionContainer {
        Box {
          // One sample per overflow mode, each limited to two lines
          Column(modifier = Modifier.width(400.dp).padding(8.dp)) {
            BasicText("Clip", style = bigTextStyle)
            // Clip cuts the text off at the end of the second line.
            BasicText(text, style = smallTextStyle, overflow = TextOverflow.Clip, maxLines = 2)
            // The spacers keep each sample apart from the next heading.
            Spacer(Modifier.height(8.dp))
            BasicText("Ellipsis", style = bigTextStyle)
            // Ellipsis ends the second visible line with an ellipsis.
            BasicText(text, style = smallTextStyle, overflow = TextOverflow.Ellipsis, maxLines = 2)
            Spacer(Modifier.height(8.dp))
            BasicText("Visible", style = bigTextStyle)
            // With softWrap off, the text stays on one line instead of wrapping. Visible then lets
            // it draw past the column width instead of being cut.
            BasicText(text, style = smallTextStyle, overflow = TextOverflow.Visible, softWrap = false, maxLines = 2)
          }
        }
      }
    }
  }
}
