/*
 * Renders the right panel of a window split, mirroring the left-panel closure but with its
 * callbacks written inline. It remembers a nullable holder for the panel's layout coordinates and
 * updates it from a positioning callback. It also tags the modifier with a focus group, a test
 * subtree and test data for the coordinates, the focus node and the right panel entity. The
 * content wraps rendering of the right panel entity in a droppable border that receives the
 * drag-and-drop flag and the same coordinates holder.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned

import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.markTestSubtree
import fleet.compose.theme.testData
import fleet.frontend.layout.WindowEntity
import fleet.frontend.renderEntity

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.components.split.SplitModel
import elnovia.ui.core.FocusNode
import elnovia.ui.withModifier

internal class WindowViewRealWindowClosure2x1x4x1x1x2x11(
  private val windowEntity: WindowEntity,
  private val focusNode: FocusNode,
  private val isRightUnderDnD: MutableState<Boolean>,
) : @Composable (ElnoviaContext, SplitModel) -> Unit {
  @Composable override fun invoke(renderWindowGrid: ElnoviaContext, it: SplitModel) {
    elnovia.impl.Runtime.enterScope(renderWindowGrid, 1483)
    // Starts as null and is only filled once layout reports a position for this panel.
    val coordinates = renderWindowGrid.remember {
      mutableStateOf<LayoutCoordinates?>(null)
    }
    elnovia.impl.Runtime.exitScope(renderWindowGrid)

    elnovia.impl.Runtime.enterScope(renderWindowGrid, 1486)
    // The holder is captured both by the positioning lambda and by the content closure, so the
    // border reads whatever the callback last wrote.
    renderWindowGrid.withModifier(
      focusBindingGroup(Modifier, windowEntity.rightPanel.eid).markTestSubtree("RightPanelSubtree")
        .onGloballyPositioned(elnovia.impl.Runtime.closure<(LayoutCoordinates) -> Unit>(arrayOf<Any?>(coordinates)) { coordinates.value = it })
        .testData(panelLayoutCoordinatesTestDataKey, coordinates)
        .testData(panelFocusRefTestDataKey, focusNode)
        .testData(splitPanelEntityTestDataKey, windowEntity.rightPanel),
      elnovia.impl.Runtime.closure<@Composable ElnoviaContext.() -> Unit>(arrayOf<Any?>(isRightUnderDnD, coordinates, windowEntity)) {
        // Opens the content's own scope on the receiver context, nested inside the outer scope
        // opened above.
        elnovia.impl.Runtime.enterScope(this, 1485)
        // The border gets the flag and the coordinates, while the inner closure captures only the
        // window entity it needs to render the right panel.
        dndDroppableWithBorder(isRightUnderDnD, coordinates, elnovia.impl.Runtime.closure<@Composable BoxScope.() -> Unit>(arrayOf<Any?>(windowEntity)) {
          // Cast needed because the content lambda's receiver is not typed as ElnoviaContext here.
          elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 1484)
          (this as ElnoviaContext).renderEntity(windowEntity.rightPanel)
          // Scopes nest, so this innermost exit must run before the content exit and the outer
          // exit, reversing the enter order.
          elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
        })
        elnovia.impl.Runtime.exitScope(this)
      },
    )
    elnovia.impl.Runtime.exitScope(renderWindowGrid)
  }
}
