/*
 * Draws a rounded border around the sum cell's display. Invoked with a context, it builds a
 * regular-thickness border with 8dp corners in the theme's primary text colour. It then applies
 * the border via withModifier to the content that shows the re-evaluation count and the sum.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.withModifier

internal class ReactivityReactivityExamplesSumCellClosure1x2x2x1(
  private val reevalCount: StateCell<Int>,
  private val sumThunk: ComposeCell<Int>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext) {
    with(context) {
      val modifier = Modifier.border(
      width = Thickness.regular,
      color = (context as ReadScope).theme.get(ThemeKeys.textPrimary),
      shape = RoundedCornerShape(8.dp)
      )
      withModifier(modifier, ReactivityExamplesSumCellWithModifier(reevalCount, sumThunk))
    }
    return
  }
}
