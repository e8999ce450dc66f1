/*
 * Places two selectable labels side by side: one at its default position and one moved by a custom
 * modifier.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import elnovia.ElnoviaContext

val ComposeTextComposeTextExamplesClosure1x12: @Composable ElnoviaContext.() -> Unit = {
  Row {
    ElnoviaSelectionContainer {
      Row {
        BasicText(
          text = "Default position"
        )
        BasicText(
          text = "With modifier",
          modifier = with(ComposeTextComposeTextExamplesClosure) { Modifier.firstBaselineToTop(32.dp) }
        )
      }
    }
  }
}
