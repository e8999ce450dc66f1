/*
 * Composable content that registers the window layout's left panel as a drop target, reusing state
 * objects owned by its creator.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import fleet.frontend.layout.FleetWindowLayoutEntity
import elnovia.ElnoviaContext

internal class LeftPanelDropTarget(
  private val showLeftBorder: MutableState<Boolean>,
  private val coordinates: MutableState<LayoutCoordinates?>,
  private val windowLayoutEntity: FleetWindowLayoutEntity
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Both MutableState objects are passed through rather than copied, so the creator and the drop
    // target see the same border flag and coordinates.
    context.dndDroppableWithBorder(
      showLeftBorder,
      coordinates,
      windowLayoutEntity.leftPanel
    )
  }
}
