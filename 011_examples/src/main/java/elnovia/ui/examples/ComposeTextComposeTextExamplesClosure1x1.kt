/*
 * Renders two selectable copies of the same greeting in a column: one uses default styling and one
 * sets every TextStyle field shown. Both sit in one ElnoviaSelectionContainer, so a single
 * selection can run across both lines. The closure runs with an ElnoviaContext receiver but uses
 * nothing from it.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import elnovia.ElnoviaContext

val ComposeTextComposeTextExamplesClosure1x1: @Composable ElnoviaContext.() -> Unit = {
  Row {
    // One container wraps the whole Column, so selection is shared rather than split per line.
    ElnoviaSelectionContainer {
      Column {
        BasicText("Hello from compose")
        // The color lambda is read when drawing and overrides the red in the style, so the glyphs
        // come out cyan.
        BasicText("Hello from compose",
                  color = { Color.Cyan },
                  style = TextStyle(color = Color.Red,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W800,
                                    fontStyle = FontStyle.Italic,
                                    fontFamily = FontFamily.Monospace,
                                    letterSpacing = 0.5.em,
                                    background = Color.LightGray,
                                    textDecoration = TextDecoration.Underline))
      }
    }
  }
}
