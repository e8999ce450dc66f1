/*
 * Shows a gallery with two examples. Each example draws a pair of texts side by side, separated by
 * a thin black vertical divider: one pair uses BasicText and the other uses UiText. Each pair sits
 * in a row capped at 500 dp tall by its enclosing column.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun composeIntrinsicsExamples() : Gallery = gallery("Compose Intrinsics", ElnoviaExamples.sourceCodeForFile("ComposeIntrinsics.kt")) {
  example("Compose Two Texts") {
    Column(modifier = Modifier.heightIn(max = 500.dp)) {
      Row() {
        TwoTexts(text1="Hi", text2 = "there")
      }
    }
  }
  example("Compose Two UI Texts") {
    Column(modifier = Modifier.heightIn(max = 500.dp)) {
      Row() {
        TwoUITexts(text1="Hi", text2 = "there")
      }
    }
  }
}

/**
 * Composable placing two Texts side-by-side with a vertical divider between them.
 */
@Composable
public fun TwoTexts(
  modifier: Modifier = Modifier,
  text1: String,
  text2: String
) {
  // IntrinsicSize.Min makes the row as tall as its tallest child's minimum intrinsic height.
  // Without it, the divider's fillMaxHeight would stretch to the incoming maximum, up to 500 dp
  // here.
  Row(modifier = modifier.height(IntrinsicSize.Min)) {
    // Both texts have weight(1f), so they split the width left after the 1 dp divider equally. For
    // example, a 201 dp row gives each text 100 dp. wrapContentWidth then pins the text to the
    // start of its share.
    BasicText(
      text = text1,
      modifier =
      Modifier
        .weight(1f)
        .padding(start = 4.dp)
        .wrapContentWidth(Alignment.Start)
    )
    // fillMaxHeight resolves against the intrinsic height fixed on the row, so the divider matches
    // the taller text.
    Spacer(
      Modifier
        .fillMaxHeight()
        .width(1.dp)
        .background(Color.Black)
    )
    val end = 4.dp
    // This mirrors the first text: end padding and End alignment push it against the right edge.
    BasicText(
      text = text2,
      modifier =
      Modifier
        .weight(1f)
        .padding(end = end)
        .wrapContentWidth(Alignment.End)
    )
  }
}

/**
 * Uses the same layout as TwoTexts, except UiText's intrinsic height sets the divider length.
 */
@Composable
public fun TwoUITexts(
  modifier: Modifier = Modifier,
  text1: String,
  text2: String
) {
  Row(modifier = modifier.height(IntrinsicSize.Min)) {
    UiText(
      text = text1,
      modifier =
      Modifier
        .weight(1f)
        .padding(start = 4.dp)
        .wrapContentWidth(Alignment.Start)
    )
    Spacer(
      Modifier
        .fillMaxHeight()
        .width(1.dp)
        .background(Color.Black)
    )
    val end = 4.dp
    UiText(
      text = text2,
      modifier =
      Modifier
        .weight(1f)
        .padding(end = end)
        .wrapContentWidth(Alignment.End)
    )
  }
}
