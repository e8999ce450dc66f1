package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x13 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.Row {
      Column {
        // With no alignment modifier, both texts keep the Row's default top alignment, so their
        // baselines do not match.
        Row(Modifier.background(Color.Red)) {
          BasicText("Line 1\nLine 2", style = TextStyle(fontSize = 20.sp))
          BasicText("Two", style = TextStyle(fontSize = 12.sp))
        }
        Row(Modifier.background(Color.Green)) {
          BasicText("Line 1\nLine 2", style = TextStyle(fontSize = 20.sp), modifier = Modifier.alignByBaseline())
          BasicText("Two", style = TextStyle(fontSize = 12.sp), modifier = Modifier.alignByBaseline())
        }
        Row(Modifier.background(Color.Magenta)) {
          BasicText("Line 1\nLine 2", style = TextStyle(fontSize = 20.sp), modifier = Modifier.alignBy(LastBaseline))
          BasicText("Two", style = TextStyle(fontSize = 12.sp), modifier = Modifier.alignBy(LastBaseline))
        }
      }
    }
  }
}
