/*
 * Adds up nested offsets while layout code runs, so each placed thunk ends up at its local origin
 * plus every enclosing offset before the subclass's place receives it.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import elnovia.ElnoviaContext

abstract class PlacementContext(elnoviaContext: ElnoviaContext, density: Density) : ElnoviaContext by elnoviaContext, Density by density {
  // Offset added to every placement made through this context.
  var o: IntOffset = IntOffset.Zero

  @Composable
  fun offset(vector: IntOffset, body: (PlacementContext) -> Unit) {
    val prevOrigin = o
    o = o + vector
    body(this)
    // Putting the saved value back means later sibling calls see only the outer offset: with
    // o=(5,5) and vector (10,0), body places at (15,5), and code after it at (5,5).
    o = prevOrigin
  }

  fun place(origin: IntOffset, layoutThunk: LayoutThunk) {
    place(Placement(layoutThunk, origin + o))
  }

  abstract fun place(placement: Placement)
}
