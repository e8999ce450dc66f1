/*
 * Compose helpers for a run terminal view. They draw a floating toolbar with Stop and Rerun
 * buttons, send terminal resizes to the terminal owner entity, and wrap content in a context menu.
 * The resize logic has a composable entry point and a plugin-scope entry point; the composable one
 * delegates to the plugin-scope one.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.impl.findTerminalOwnerEntity
import fleet.common.run.impl.test.producedBy
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.ContextMenuActionIds
import fleet.compose.theme.components.FloatingToolbar
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.components.ToolbarActionButton
import fleet.compose.theme.components.toPopupPosition
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.ui.triggers.RunActionId
import fleet.frontend.user.currentUser
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.lens
import elnovia.model.Trigger
import elnovia.model.buildAction
import elnovia.state
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.RerunStopButtons(
    showRerun: Boolean,
    showStop: Boolean,
    rerunShortcutTrigger: Trigger = RunActionId.Rerun.id,
    stopShortcutTrigger: Trigger = RunActionId.Stop.id
) {
    // Stop is always placed before Rerun. If both flags are false, the toolbar is rendered empty.
    FloatingToolbar {
        if (showStop) {
            ToolbarActionButton(
                "Stop",
                stopShortcutTrigger,
                IconKeys.stop,
                true
            )
            // The 8dp gap is added only when both buttons show, so a lone button has no stray
            // spacing.
            if (showRerun) {
                Spacer(Modifier.width(8.dp))
            }
        }
        if (showRerun) {
            ToolbarActionButton(
                "Rerun",
                rerunShortcutTrigger,
                IconKeys.restart,
                true
            )
        }
    }
}

@Composable
fun ElnoviaContext.sendWindowUpdate(runNode: EntityWithOutput, columns: Int, rows: Int) {
    // Takes the plugin scope from the composition local and delegates to the non-composable
    // overload below.
    localPluginScope.current.sendWindowUpdate(runNode, columns, rows)
}

/**
 * The resize of a terminal view sent from outside composition (its size callback): the same update as the composable
 * form, in the plugin's scope.
 */
internal fun PluginScope.sendWindowUpdate(runNode: EntityWithOutput, columns: Int, rows: Int) {
    val me = currentUser()
    run {
        // If no owner is found for this node and the current user, nothing is sent.
        val terminalOwnerEntity = findTerminalOwnerEntity(runNode, me)
        terminalOwnerEntity?.let { owner ->
            // Only push a resize when the terminal size actually changed.
            if (owner.columns != columns || owner.rows != rows) {
                // For example, an owner at 80 columns by 24 rows resized to 100 by 24 sends an
                // update, while 80 by 24 again sends nothing. The write itself runs asynchronously
                // inside a shared change.
                changeAsync {
                    shared {
                        // windowUpdate takes rows before columns, the reverse of this function's
                        // parameter order.
                        windowUpdate(owner, rows, columns)
                    }
                }
            }
        }
    }
}

@Composable
internal fun ElnoviaContext.withContextMenuAction(
    getMenuItems: ElnoviaContext.() -> List<MenuItem>,
    menuHost: @Composable ElnoviaContext.(canShowMenu: Cell<Boolean>) -> Unit,
) {
    // The menu origin is the only state: null means the menu is closed, and a non-null value gives
    // where it opens.
    val menuOriginState = state<MenuOrigin?> { null }
    // Writing false clears the origin. Writing true keeps the current origin, so a true write
    // alone cannot open a closed menu.
    val menuVisible = lens(menuOriginState, { origin -> origin != null }, { origin, visible -> if (visible) origin else null })
    withCloseablePopup(
        menuVisible,
        {
            Menu(getMenuItems(), Modifier.widthIn(min = 255.dp))
        },
        read(menuOriginState).toPopupPosition()
    ) {
        // Invoking this action hands the origin state to openContextMenu.
        withModifier(Modifier.contextActions(buildAction(ContextMenuActionIds.OpenContextMenu.id, "Show Context Menu") {
            openContextMenu(menuOriginState)
        })) {
            // The host receives only the boolean cell, not the origin, so it can observe or close
            // the menu.
            menuHost(menuVisible)
        }
    }
}
