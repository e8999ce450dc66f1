/*
 * Callback that stores the layout coordinates it receives in shared mutable state, overwriting any
 * earlier value.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import elnovia.ClosureContext

internal class WorkspaceRootTreeItemRenderClosure2x2(private val coordinates: MutableState<LayoutCoordinates?>) : (ClosureContext, LayoutCoordinates) -> Unit {
  override fun invoke(scope: ClosureContext, it: LayoutCoordinates): Unit {
    coordinates.value = it
  }
}
