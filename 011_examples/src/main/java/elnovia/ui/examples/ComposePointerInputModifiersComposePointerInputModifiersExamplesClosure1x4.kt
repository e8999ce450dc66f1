/*
 * Shows a red 200 by 100 dp text that reports which gesture last hit it: a click, double click or
 * long click each stores its label with a random number from 0 to 99, and the text prints both
 * joined by an en dash.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.onClick
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import kotlin.random.Random
import elnovia.ElnoviaContext

internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext) {
    context.Column {
      // Remembered across recompositions; the random half makes a repeated gesture still change
      // the text, unless the same number is drawn again.
      var eventText by remember { mutableStateOf("no event" to 0) }
      fun Modifier.eventTracker(): Modifier =
        onClick(onDoubleClick = ({ eventText = ("on double click" to Random.nextInt(100)) }), onLongClick = ({ eventText = ("on long click" to Random.nextInt(100)) }), onClick = ({ eventText = ("on click" to Random.nextInt(100)) }))
      UiText("${eventText.first} \u2013 ${eventText.second}", modifier = Modifier.eventTracker().background(Color.Red).size(200.dp, 100.dp))
    }
  }
}
