/*
 * Stores the latest layout coordinates of the search and debug panels in shared state. The
 * x3x3x1x3 dispose effect later resets that state to null.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

import elnovia.ClosureContext

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x1(private val searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>) : Function2<ClosureContext, LayoutCoordinates, Unit> {
  override fun invoke(cc: ClosureContext, it: LayoutCoordinates) {
    searchAndDebugPanelsCoordinates.value = it
  }
}
