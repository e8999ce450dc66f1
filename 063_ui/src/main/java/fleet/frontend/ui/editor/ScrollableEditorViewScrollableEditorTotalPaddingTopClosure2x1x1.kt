/*
 * Computes the editor's total top padding as the fixed paddingTop plus the measured height of the
 * search and debug panels, converted from pixels with the current density.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext

internal class ScrollableEditorViewScrollableEditorTotalPaddingTopClosure2x1x1(
  private val paddingTop: Dp,
  private val currentDensity: Density,
  private val searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>,
) : Function1<ElnoviaContext, Dp> {
  override fun invoke(rememberCell: ElnoviaContext): Dp {
    // Until the panels have coordinates their height counts as 0; for example, 8.dp plus a panel
    // height of 40 px at density 2 gives 8.dp + 20.dp = 28.dp.
    return paddingTop + with(currentDensity) { (searchAndDebugPanelsCoordinates.value?.size?.height ?: 0).toDp() }
  }
}
