package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.core.FocusNode
import elnovia.ui.withModifier
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.markTestSubtree
import fleet.compose.theme.testData
import fleet.frontend.layout.WindowEntity

/**
 * Renders the main panel of the window, keeping its layout position in local state that the test
 * hooks and the drag-and-drop border both read.
 */
internal class WindowViewRealWindowClosure2x1x4x1x1x2x12(
  private val windowEntity: WindowEntity,
  private val focusNode: FocusNode,
  private val isMainUnderDnD: MutableState<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(renderWindowGrid: ElnoviaContext) {
    val coordinates = renderWindowGrid.remember {
      mutableStateOf<LayoutCoordinates?>(null)
    }
    renderWindowGrid.withModifier(
      Modifier.focusBindingGroup(windowEntity.mainPanel.eid).markTestSubtree("MainPanelSubtree")
        .onGloballyPositioned(WindowViewRealWindowClosure2x1x4x1x1x2x12x1(coordinates))
        .testData(panelLayoutCoordinatesTestDataKey, coordinates)
        .testData(panelFocusRefTestDataKey, focusNode)
        .testData(splitPanelEntityTestDataKey, windowEntity.mainPanel),
      WindowViewRealWindowClosure2x1x4x1x1x2x12x2(isMainUnderDnD, coordinates, windowEntity),
    )
  }
}
