/*
 * Shows how modifier order nests decorations from the outside in. The blue border wraps 5 dp of
 * padding, which wraps the green border. After that, the library's outset of 5 dp applies before
 * the red background and the 100 dp size. Reordering any step changes which layer each border
 * surrounds.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.layout.outset

import elnovia.ElnoviaContext

internal object ComposeModifiersComposeModifiersExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.apply {
      Box(Modifier
            .border(1.dp, Color.Blue)
            .padding(5.dp)
            .border(1.dp, Color.Green)
            .outset(5.dp)
            .background(Color.Red)
            .size(100.dp))
    }
  }
}
