/*
 * Draws one row of the debug variables tree for a bound watch, with context actions, a right-click
 * context menu and the cell renderer. A nullable menu origin state ties these together. The
 * open-menu action and the right-click handler set it, the lens turns it into the popup's open
 * state, its value positions the popup, and while it is non-null the row draws as hovered. If the
 * watch has a document and the current user has an editor on it, the row shows an editable cell;
 * otherwise it shows the read-only value cell.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.document.editors
import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.components.toPopupPosition
import fleet.compose.theme.density
import fleet.compose.theme.launchOnce
import fleet.frontend.LocalPluginScope
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.triggers.DebugVarsActionIds
import fleet.frontend.user.currentUser

import elnovia.ElnoviaContext
import elnovia.lens
import elnovia.remember
import elnovia.state
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.components.TreePath
import elnovia.ui.withModifier
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.components.withRightMouseInput
import elnovia.ui.components.tree.TreeItemOpts

/**
 * A function object used as composable content; every input is captured at construction and read
 * on each invocation.
 */
internal class DebugVariablesViewToTreeItemClosure3x1(
    private val opts: TreeItemOpts,
    private val boundWatch: BoundDebugWatchEntity,
    private val activeFrame: DebugStackFrameEntity?,
    private val treePath: TreePath,
    private val toolEntity: ViewEntity<*>,
    private val debugSessionEntity: DebugSessionEntity,
    private val editingState: BoundDebugWatchEntity?,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // Null means no menu is open; a non-null value records where the menu was requested.
        val menuOriginState = context.state<MenuOrigin?> { null }
        // The row stays hovered while its context menu is open
        val adjustedOpts = opts.copy(
            isHovered = opts.isHovered || context.read(menuOriginState) != null
        )
        val pluginScope = context.getCurrent(LocalPluginScope)
        // Remembered so the same collector survives recomposition; it is attached to the row here
        // and also handed to the popup content.
        val actionContextCollector = context.remember { ActionContextCollector() }
        val collectorModifier = Modifier.actionContextCollector(actionContextCollector)
        // Context actions, including the one that opens the menu, are registered only for the
        // cursor row; other rows get just the collector modifier.
        val modifier = if (opts.isCursor) {
            collectorModifier.contextActions(
                boundDebugWatchActions(boundWatch, activeFrame, treePath, toolEntity, debugSessionEntity, pluginScope) +
                        buildAction(
                            DebugVarsActionIds.OpenWatchContextMenu.id,
                            "Open Context Menu",
                            DebugVariablesViewToTreeItemClosure3x1x1x1(menuOriginState)
                        )
            )
        } else {
            collectorModifier
        }
        withModifier(context, modifier) {
            // Maps the nullable origin to and from the popup's open state through the two closure
            // objects, so closing the popup writes back into menuOriginState.
            val popupState = lens(
                menuOriginState,
                DebugVariablesViewToTreeItemClosure3x1x2x1,
                DebugVariablesViewToTreeItemClosure3x1x2x2
            )
            // Read on each composition, so the popup position follows the latest origin.
            val popupPosition = read(menuOriginState).toPopupPosition()
            withCloseablePopup(
                popupState,
                DebugVariablesViewToTreeItemClosure3x1x2x3(
                    boundWatch,
                    activeFrame,
                    treePath,
                    toolEntity,
                    debugSessionEntity,
                    pluginScope,
                    actionContextCollector
                ),
                popupPosition
            ) {
                val density = this.density
                // CONTINUE lets other handlers still receive the right click after the origin is
                // recorded.
                withRightMouseInput(
                    onRightMouseClick = DebugVariablesViewToTreeItemClosure3x1x2x4x1(menuOriginState, density),
                    propagate = Propagate.CONTINUE
                ) {
                    val document = boundWatch.document
                    if (document != null) {
                        // A watch bound to a document is edited in place through the current user's editor
                        val currentUserEntity = currentUser()
                        val editors = document.editors
                        // Only an editor owned by the current user counts; editors of other users
                        // on the same document are ignored.
                        val dbEditor = editors.firstOrNull { it.user == currentUserEntity }
                        if (dbEditor != null) {
                            editCellRenderer(
                                currentPath = treePath,
                                watch = boundWatch,
                                editingState = editingState,
                                editor = dbEditor,
                                opts = adjustedOpts
                            )
                        } else {
                            // Started once for this watch while the read-only cell is shown; later
                            // compositions do not start it again.
                            launchOnce(DebugVariablesViewToTreeItemClosure3x1x2x4x2x1(pluginScope, boundWatch))
                            debugValueCellRenderer(
                                treePath = treePath,
                                entity = boundWatch,
                                treeItemOpts = adjustedOpts
                            )
                        }
                    } else {
                        // A watch with no document is always shown read-only.
                        debugValueCellRenderer(
                            treePath = treePath,
                            entity = boundWatch,
                            treeItemOpts = adjustedOpts
                        )
                    }
                }
            }
        }
    }
}
