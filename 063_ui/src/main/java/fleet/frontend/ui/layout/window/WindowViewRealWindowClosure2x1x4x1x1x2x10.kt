/*
 * Renders the left panel of a window split as a composable that takes a context and a split model.
 * It remembers a nullable holder for the panel's layout coordinates and fills it from a
 * positioning callback on the modifier. It also exposes that holder, the focus node and the left
 * panel entity as test data. The content closure gets the drag-and-drop flag, the same holder and
 * the window entity, so the content and the callback share one coordinates state.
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
import fleet.frontend.layout.WindowEntity

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.components.split.SplitModel
import elnovia.ui.core.FocusNode
import elnovia.ui.withModifier

internal class WindowViewRealWindowClosure2x1x4x1x1x2x10(
  private val windowEntity: WindowEntity,
  private val focusNode: FocusNode,
  private val isLeftUnderDnD: MutableState<Boolean>,
) : @Composable (ElnoviaContext, SplitModel) -> Unit {
  @Composable
  override fun invoke(renderWindowGrid: ElnoviaContext, it: SplitModel) {
    // Each enterScope is paired with the exitScope on the same context below, bracketing only the
    // remember call.
    elnovia.impl.Runtime.enterScope(renderWindowGrid, 1479)
    // Holds null until the panel is first positioned, so readers of it must handle null.
    val coordinates = renderWindowGrid.remember {
      mutableStateOf<LayoutCoordinates?>(null)
    }
    elnovia.impl.Runtime.exitScope(renderWindowGrid)

    elnovia.impl.Runtime.enterScope(renderWindowGrid, 1482)
    // Focus bindings are grouped by the left panel's eid, and the test subtree name identifies
    // this panel in tests.
    renderWindowGrid.withModifier(
      focusBindingGroup(Modifier, windowEntity.leftPanel.eid).markTestSubtree("LeftPanelSubtree")
        .onGloballyPositioned(elnovia.impl.Runtime.closure(arrayOf<Any?>(coordinates), WindowViewRealWindowClosure2x1x4x1x1x2x10x1(coordinates)))
        .testData(panelLayoutCoordinatesTestDataKey, coordinates)
        .testData(panelFocusRefTestDataKey, focusNode)
        .testData(splitPanelEntityTestDataKey, windowEntity.leftPanel),
      elnovia.impl.Runtime.closure(arrayOf<Any?>(isLeftUnderDnD, coordinates, windowEntity), WindowViewRealWindowClosure2x1x4x1x1x2x10x2(isLeftUnderDnD, coordinates, windowEntity)),
    )
    elnovia.impl.Runtime.exitScope(renderWindowGrid)
  }
}
