/*
 * Measures a title row. Its height comes from the first child, its width from the last child, and
 * only the last child is placed, through PlaceTitle.
 */
package fleet.frontend.filetree

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight

internal object TitleMeasurePolicy : (MeasureScope, List<Measurable>, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    // The row height follows the first child; the last child is measured to exactly that height.
    val placeableDismiss = measurables.first().measure(Constraints())
    // For example, a 40 px first child under a maxHeight of 32 gives a height of 32.
    val height = constraints.constrainHeight(placeableDismiss.height)
    val placeableTitle = measurables.last().measure(constraints.copy(minHeight = height, maxHeight = height))
    return scope.layout(placeableTitle.width, height, placementBlock = PlaceTitle(placeableTitle))
  }
}
