/*
 * Renders the body of one window inside a BoxScope: a full-width column holding the header with
 * the panel grid below it, and above that a box overlay that draws the window's dialogs. The left,
 * right and bottom panels each get a db cell built from two closures, plus a split state cell, and
 * all of these go to renderWindowGrid. The four border MutableState objects go both to the grid
 * and to the per-side closures, so both read and write one shared set of border flags.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.overlay.overlay
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.dialogs
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.layout.dialogEntityView
import elnovia.ui.core.MainOverlayHost
import elnovia.ui.core.getFocusNode
import elnovia.ui.withModifier

/**
 * Root box content of a window: the header and panel grid column, plus the overlay
 * that hosts the window's dialogs.
 */
internal class WindowViewRealWindowClosure2x1x4x1(
  private val windowLayoutEntity: FleetWindowLayoutEntity,
  private val windowEntity: WindowEntity,
  private val showLeftBorder: MutableState<Boolean>,
  private val showRightBorder: MutableState<Boolean>,
  private val showBottomBorder: MutableState<Boolean>,
  private val showMainBorder: MutableState<Boolean>,
) : (BoxScope) -> Unit {
  override fun invoke(scope: BoxScope) {
    // The focus node comes from the outer box scope and is read once, before the column. All four
    // side closures passed to renderWindowGrid share it.
    val focusNode = scope.getFocusNode()
    scope.Column(Modifier.fillMaxWidth(), Arrangement.Top, Alignment.Start, true) {
      // The header gets its own focus binding group, keyed by the header's eid.
      withModifier(
        Modifier.focusBindingGroup(windowLayoutEntity.header.eid),
        WindowViewRealWindowClosure2x1x4x1x1x1(windowLayoutEntity),
      )
      // A weight of 1 gives the grid all the column height left after the header.
      withModifier(Modifier.weight(1f)) {
        val leftPanelState = dbCell(
          WindowViewRealWindowClosure2x1x4x1x1x2x1(windowEntity, windowLayoutEntity),
          WindowViewRealWindowClosure2x1x4x1x1x2x2(windowEntity, windowLayoutEntity),
        )
        // Each panel pairs its db cell with a split state cell made from the same window entity
        // and that panel.
        val leftPanelSplitStateCell = splitStateCell(windowEntity, windowLayoutEntity.leftPanel)
        val rightPanelState = dbCell(
          WindowViewRealWindowClosure2x1x4x1x1x2x4(windowEntity, windowLayoutEntity),
          WindowViewRealWindowClosure2x1x4x1x1x2x5(windowEntity, windowLayoutEntity),
        )
        val rightPanelSplitStateCell = splitStateCell(windowEntity, windowLayoutEntity.rightPanel)
        val bottomPanelState = dbCell(
          WindowViewRealWindowClosure2x1x4x1x1x2x7(windowEntity, windowLayoutEntity),
          WindowViewRealWindowClosure2x1x4x1x1x2x8(windowEntity, windowLayoutEntity),
        )
        val bottomPanelSplitStateCell = splitStateCell(windowEntity, windowLayoutEntity.bottomPanel)

        renderWindowGrid(
          windowEntity,
          leftPanelState,
          showLeftBorder,
          leftPanelSplitStateCell,
          rightPanelState,
          rightPanelSplitStateCell,
          showRightBorder,
          bottomPanelState,
          bottomPanelSplitStateCell,
          showBottomBorder,
          showMainBorder,
          WindowViewRealWindowClosure2x1x4x1x1x2x10(windowLayoutEntity, focusNode, showLeftBorder),
          WindowViewRealWindowClosure2x1x4x1x1x2x11(windowLayoutEntity, focusNode, showRightBorder),
          WindowViewRealWindowClosure2x1x4x1x1x2x12(windowLayoutEntity, focusNode, windowEntity, showMainBorder),
          WindowViewRealWindowClosure2x1x4x1x1x2x13(windowLayoutEntity, focusNode, showBottomBorder),
        )
      }
    }

    // This box is a second child of the outer box, placed after the column. Because of
    // matchParentSize it spans the whole window, so dialogs can cover the header and the grid
    // alike.
    scope.Box(
      with(scope) {
        Modifier.overlay(MainOverlayHost) {
          // With propagated min constraints and matchParentSize, each dialog view gets at least
          // the full overlay size.
          Box(Modifier.matchParentSize(), propagateMinConstraints = true) {
            // Dialogs are emitted in list order, so a later dialog draws above an earlier one.
            for (dialog in windowLayoutEntity.dialogs) {
              // Only the two dialog subtypes are rendered, and any other dialog entity is skipped.
              when (dialog) {
                is LegacyDialogEntity -> dialogEntityView(dialog)
                is DialogEntity -> dialogEntityView(dialog)
              }
            }
          }
        }.matchParentSize()
      }
    )
  }
}
