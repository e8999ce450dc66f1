/*
 * Registers eight alignment-line demos with a gallery: the object is itself a function of Gallery,
 * and invoking it calls example once per title. Four demos reuse body objects declared as separate
 * values; the other four build Row or Column layouts inline and call composables for the
 * relative-to-siblings, offset and padding-from-alignment-line cases.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import androidx.compose.ui.unit.TextUnit
import fleet.compose.theme.text.TextSpec

internal object ComposeAlignmentLinesComposeAlignmentLinesExamplesClosure: (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    // Scoping to the gallery lets each example call resolve as a Gallery member without repeating
    // the receiver.
    with(gallery) {
      example("Simple Text Alignment Last Baseline", body = ComposeAlignmentLinesComposeAlignmentLinesExamplesClosure1x1)
      example("Simple Text Alignment First Baseline", body = ComposeAlignmentLinesComposeAlignmentLinesExamplesClosure1x2)
      example("Mixed Text Align", body = ComposeAlignmentLinesComposeAlignmentLinesExamplesClosure1x3)
      example("Alignment Lines With SelectionContainer FL-27290", body = ComposeAlignmentLinesComposeAlignmentLinesExamplesClosure1x4)
      // Puts the offset test and the column variant in one row, 4 dp apart, with different gray
      // backgrounds so each demo's bounds stay visible.
      example("Simple Relative To Siblings With Offset") {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
          TestAlignmentWithOffset(Modifier.background(Color.LightGray))
          SimpleRelativeToSiblingsInColumn(Modifier.background(Color.Gray))
        }
      }
      example("Simple Relative To Siblings") {
        Column {
          SimpleRelativeToSiblings()
        }
      }
      example("Simple Relative To Siblings In Column") {
        Column {
          SimpleRelativeToSiblingsInColumn()
        }
      }
      example("Padding From Alignment Line To The Container") {
        Column {
          TestPaddingFromAlignmentLine()
        }
      }
    }
  }

  // Returns a copy of the text spec with only the font size replaced.
  private fun invokeWithFontSize(textSpec: TextSpec, size: TextUnit): TextSpec =
    textSpec.copy(fontSpec = textSpec.fontSpec.copy(size = size))
}
