/*
 * Renders the window's bottom split panel as a composable. It remembers a holder for the panel's
 * layout coordinates and builds a modifier chain that ties focus to the bottom panel entity, marks
 * a test subtree and refreshes that holder on each global positioning. The content is a droppable
 * area drawn under that modifier.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.markTestSubtree
import fleet.compose.theme.testData
import fleet.frontend.layout.FleetWindowLayoutEntity
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.components.split.SplitModel
import elnovia.ui.core.FocusNode
import elnovia.ui.withModifier

internal class WindowViewRealWindowClosure2x1x4x1x1x2x13(
  private val windowLayoutEntity: FleetWindowLayoutEntity,
  private val focusNode: FocusNode,
  private val showBottomBorder: MutableState<Boolean>,
) : @Composable (ElnoviaContext, SplitModel) -> Unit {
  @Composable
  override fun invoke(n: ElnoviaContext, bottom: SplitModel) {
    // Latest layout coordinates of the bottom panel, kept across renders
    val bottomPanelRef = n.remember(Unit) { mutableStateOf<LayoutCoordinates?>(null) }
    // The bottomPanelRef holder filled by the positioning callback is also published as test data
    // and handed to dndDroppableWithBorder, so all three see the same latest coordinates.
    val modifier = Modifier
      .focusBindingGroup(windowLayoutEntity.bottomPanel.eid)
      .markTestSubtree("BottomPanelSubtree")
      .onGloballyPositioned(WindowViewRealWindowClosure2x1x4x1x1x2x13x1(bottomPanelRef))
      .testData(panelLayoutCoordinatesTestDataKey, bottomPanelRef)
      .testData(panelFocusRefTestDataKey, focusNode)
      .testData(splitPanelEntityTestDataKey, windowLayoutEntity.bottomPanel)

    // The droppable content receives the border flag, the coordinates holder and the bottom panel
    // entity.
    n.withModifier(modifier) {
      dndDroppableWithBorder(
        showBottomBorder,
        bottomPanelRef,
        windowLayoutEntity.bottomPanel
      )
    }

  }
}
