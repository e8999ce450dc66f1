package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import fleet.frontend.layout.WindowEntity
import fleet.frontend.renderEntity
import fleet.frontend.ui.workspaces.EmptyStateRendererEntity
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * Wraps the main panel in a droppable with a border.
 */
internal class WindowViewRealWindowClosure2x1x4x1x1x2x12x2(private val isMainUnderDnD: MutableState<Boolean>,
                                                           private val coordinates: MutableState<LayoutCoordinates?>,
                                                           private val windowEntity: WindowEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    // The shared states carry the drag-over flag and the panel's layout coordinates, which another
    // closure keeps current, so they must be the same instances.
    withModifier.dndDroppableWithBorder(isMainUnderDnD,
                                        coordinates,
                                        content = {
                                          // A window with no tabs shows the first matching empty-state renderer, if any.
                                          val emptyState = if (windowEntity.isEmptyState()) EmptyStateRendererEntity.all().firstOrNull { it.match(windowEntity) }?.render else null
                                          if (emptyState != null) emptyState(this as ElnoviaContext, Modifier)
                                          else (this as ElnoviaContext).renderEntity(windowEntity.mainPanel)
                                        })
  }
}
