/*
 * Composes a window's grid of left, right, bottom and main panels and ties each side panel's
 * visibility to a database cell whose writes also move the window's focus place. For each side
 * panel it builds a visibility cell and a split state cell, then passes them to renderWindowGrid
 * with the drag-and-drop flags and the content closures for each panel. The bottom panel's content
 * is built inline: it remembers its own layout coordinates, updates them when positioned, and
 * exposes them with the focus node and panel entity as test data.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned

import com.jetbrains.rhizomedb.exists

import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.markTestSubtree
import fleet.compose.theme.testData
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowFocusPlace
import fleet.frontend.ui.db.dbCell

import elnovia.ElnoviaContext
import elnovia.key
import elnovia.remember
import elnovia.ui.core.FocusNode
import elnovia.ui.withModifier

/**
 * Used as a composable function value; its fields only carry state from the caller into the nested
 * closures built on each invocation.
 */
internal class WindowViewRealWindowClosure2x1x4x1x1x2(
  private val windowEntity: WindowEntity,
  private val isLeftUnderDnD: MutableState<Boolean>,
  private val isRightUnderDnD: MutableState<Boolean>,
  private val isBottomUnderDnD: MutableState<Boolean>,
  private val isMainUnderDnD: MutableState<Boolean>,
  private val focusNode: FocusNode,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The left cell's read side is a separate closure built from the window entity. Its write side
    // runs only while both the window and its left panel exist, whereas the right and bottom
    // writers check only the window.
    val leftPanelEntityState = context.dbCell(WindowViewRealWindowClosure2x1x4x1x1x2x1(windowEntity)) {
      if (exists(windowEntity)) {
        if (exists(windowEntity.leftPanel)) {
          windowEntity.leftPanel.visible = it
          // Showing a panel gives it focus. Hiding a panel sends focus back to the main panel only
          // if that panel held focus. For example, with focus on RightPanel, hiding the left panel
          // leaves focus on RightPanel.
          if (windowEntity.leftPanel.visible) {
            windowEntity.focusPlace = WindowFocusPlace.LeftPanel
          }
          else if (windowEntity.focusPlace == WindowFocusPlace.LeftPanel) {
            windowEntity.focusPlace = WindowFocusPlace.MainPanel
          }
        }
      }
    }
    // Keyed on the window entity, so the split state cell is scoped to this window's identity
    // rather than reused if a different entity is passed.
    val leftSplitState = context.key(windowEntity) { splitStateCell(windowEntity, windowEntity.leftPanel) }

    // Like the left one, the right and bottom cells read false once the window entity is deleted: a frame of a closing
    // window may compose its split views again against a db in which the entity is gone.
    val rightPanelEntityState = context.dbCell({ exists(windowEntity) && windowEntity.rightPanel.visible }) {
      if (exists(windowEntity)) {
        windowEntity.rightPanel.visible = it
        if (windowEntity.rightPanel.visible) {
          windowEntity.focusPlace = WindowFocusPlace.RightPanel
        }
        else if (windowEntity.focusPlace == WindowFocusPlace.RightPanel) {
          windowEntity.focusPlace = WindowFocusPlace.MainPanel
        }
      }
    }
    val rightSplitState = context.key(windowEntity) { splitStateCell(windowEntity, windowEntity.rightPanel) }

    val bottomPanelEntityState = context.dbCell({ exists(windowEntity) && windowEntity.bottomPanel.visible }) {
      if (exists(windowEntity)) {
        windowEntity.bottomPanel.visible = it
        if (windowEntity.bottomPanel.visible) {
          windowEntity.focusPlace = WindowFocusPlace.BottomPanel
        }
        else if (windowEntity.focusPlace == WindowFocusPlace.BottomPanel) {
          windowEntity.focusPlace = WindowFocusPlace.MainPanel
        }
      }
    }
    val bottomSplitState = context.key(windowEntity) { splitStateCell(windowEntity, windowEntity.bottomPanel) }

    // Each of the left, right and main content closures gets the shared focus node and its own
    // drag-and-drop flag. The bottom panel's content is the trailing lambda.
    context.renderWindowGrid(windowEntity,
                             leftPanelEntityState,
                             isLeftUnderDnD,
                             leftSplitState,
                             rightPanelEntityState,
                             rightSplitState,
                             isRightUnderDnD,
                             bottomPanelEntityState,
                             bottomSplitState,
                             isBottomUnderDnD,
                             isMainUnderDnD,
                             WindowViewRealWindowClosure2x1x4x1x1x2x10(windowEntity, focusNode, isLeftUnderDnD),
                             WindowViewRealWindowClosure2x1x4x1x1x2x11(windowEntity, focusNode, isRightUnderDnD),
                             WindowViewRealWindowClosure2x1x4x1x1x2x12(windowEntity, focusNode, isMainUnderDnD)) {
      // Bottom panel content; its layout coordinates are kept for drag and drop handling
      remember {
        // Holds null until the first global positioning, so tests reading the layout coordinates
        // test data can see null before layout.
        mutableStateOf<LayoutCoordinates?>(null)
      }.let { layoutCoordinatesState ->
        withModifier(
          Modifier.focusBindingGroup(windowEntity.bottomPanel.eid).markTestSubtree("BottomPanelSubtree")
            .onGloballyPositioned(WindowViewRealWindowClosure2x1x4x1x1x2x13x1(layoutCoordinatesState))
            .testData(panelLayoutCoordinatesTestDataKey, layoutCoordinatesState)
            .testData(panelFocusRefTestDataKey, focusNode)
            .testData(splitPanelEntityTestDataKey, windowEntity.bottomPanel),
          WindowViewRealWindowClosure2x1x4x1x1x2x13x2(isBottomUnderDnD, layoutCoordinatesState, windowEntity)
        )
      }
    }
  }
}
