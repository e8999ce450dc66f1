/*
 * Builds the left panel's split content: it remembers a coordinates state, wraps the content in a
 * modifier chain that ties focus binding, test markers, position tracking and test data to the
 * left panel, and renders a LeftPanelDropTarget. The coordinates state and the caller's
 * showLeftBorder flag are passed to that drop target, so the drop target works with the same state
 * objects as the modifiers.
 */
package fleet.frontend.ui.layout.window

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

internal class WindowViewRealWindowClosure2x1x4x1x1x2x10(private val windowLayoutEntity: FleetWindowLayoutEntity,
                                                         private val focusNode: FocusNode,
                                                         private val showLeftBorder: MutableState<Boolean>) : (ElnoviaContext, SplitModel) -> Unit {
  override fun invoke(context: ElnoviaContext, splitModel: SplitModel) {
    // context.remember keeps one state object across calls; it starts as null.
    val coordinates = context.remember { mutableStateOf<LayoutCoordinates?>(null) }

    context.withModifier(
      Modifier
        .focusBindingGroup(windowLayoutEntity.leftPanel.eid)
        .markTestSubtree("LeftPanelSubtree")
        .onGloballyPositioned(WindowViewRealWindowClosure2x1x4x1x1x2x10x1(coordinates))
        .testData(panelLayoutCoordinatesTestDataKey, coordinates)
        .testData(panelFocusRefTestDataKey, focusNode)
        .testData(splitPanelEntityTestDataKey, windowLayoutEntity.leftPanel),
      LeftPanelDropTarget(showLeftBorder, coordinates, windowLayoutEntity)
    )
  }
}
