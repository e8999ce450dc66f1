/*
 * Composable example that passes four texts and a blue spacer to CustomLayout inside a Row,
 * showing children stacked top to bottom by hand.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText

import elnovia.ui.withModifier

internal object ComposeLayoutComposeLayoutExamplesClosure1x1 : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Row {
      // CustomLayout measures each child with these constraints, places it at x 0 below the
      // previous one, and takes the maximum width and height, so the green area can reach 200 by
      // 500 dp.
      CustomLayout(
        modifier = Modifier.sizeIn(maxWidth = 200.dp, maxHeight = 500.dp)
          .background(color = Color.Green)
      ) {

        // Use the custom layout like any other layout
        UiText("MyBasicColumn")
        withModifier(Modifier.size(width = 20.dp, height = 50.dp)) {
          Spacer(modifier = Modifier.background(Color.Blue))
        }
        UiText("places items")
        UiText("vertically.")
        UiText("We've done it by hand!")
      }
    }
  }
}
