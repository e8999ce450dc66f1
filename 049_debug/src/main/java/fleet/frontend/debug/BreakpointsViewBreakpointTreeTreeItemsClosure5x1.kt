/*
 * Renders one breakpoint row of the breakpoints tree as a composable closure over its entity and
 * protocol breakpoint. Invoke resolves the toggle and delete shortcuts and wraps the row in a
 * context menu built from the entities that getBreakpointEntities returns for the action context.
 * It then draws the row with TreeItemDecoration and BreakpointTreeItemContent. Every menu action
 * puts this row's entity under CurrentBreakpointDataKey before it performs its action id.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.location
import fleet.common.debug.DebugBreakpointEntity
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.withMenu
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.navigationData
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.navigation.update
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.LineBreakpoint
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.model.performAction
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.components.tree.defaultTreeItemStartPadding
import elnovia.ui.components.triggerToShortcut

internal class BreakpointsViewBreakpointTreeTreeItemsClosure5x1(
  private val entity: DebugBreakpointEntity,
  private val breakpoint: FleetBreakpoint,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(treeItem: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    // Both shortcuts are looked up here in the composable body and then captured by the menu
    // lambda below, rather than looked up inside it.
    val toggleShortcut = triggerToShortcut(treeItem, DebugActionIds.ToggleBreakpointEnabled.id)
    val deleteShortcut = triggerToShortcut(treeItem, DebugActionIds.DeleteBreakpoint.id)
    treeItem.withMenu({ actionContext ->
               val breakpointEntities = getBreakpointEntities(actionContext)
               // The label wording follows the entity count: two entities give "Toggle
               // Breakpoints", while one or none gives "Toggle Breakpoint".
               val type = if (breakpointEntities.size > 1) "Breakpoints" else "Breakpoint"
               // If any entity is a default breakpoint, the menu offers only Toggle; Remove
               // appears only when no entity is default.
               if (breakpointEntities.any { it.debugBreakpoint.default }) {
                 listOf(MenuItem.Action("Toggle $type",
                               shortcut = toggleShortcut) {
                          // The entity put here is this row's own entity, not the list from
                          // getBreakpointEntities, even when that list holds several.
                          it.put(CurrentBreakpointDataKey, entity)
                            .performAction(DebugActionIds.ToggleBreakpointEnabled.id)
                        })
               }
               else {
                 // Remove comes first and Toggle second, and both use the same singular or plural
                 // label.
                 listOf(MenuItem.Action("Remove $type",
                               shortcut = deleteShortcut) {
                          it.put(CurrentBreakpointDataKey, entity)
                            .performAction(DebugActionIds.DeleteBreakpoint.id)
                        },
                        MenuItem.Action("Toggle $type",
                               shortcut = toggleShortcut) {
                          it.put(CurrentBreakpointDataKey, entity)
                            .performAction(DebugActionIds.ToggleBreakpointEnabled.id)
                        })
               }
             }) {
      // The row is fixed at 24 dp high with the default tree start and end padding, and focusData
      // attaches extra data to the row.
      it.TreeItemDecoration(path, opts, BreakpointsViewBreakpointTreeTreeItemsClosure5x1x1x1,
                         modifier = Modifier.padding(start = defaultTreeItemStartPadding(),
                                                     end = defaultTreeItemEndPadding()).height(24.dp).focusData {
        // a line breakpoint under the cursor exposes navigation data pointing at its line
        if (opts.isCursor && breakpoint is LineBreakpoint) {
          put(NavigationDataKeys.navigationData, navigationData(location(breakpoint.file).toNavigationParams()
            .let { params ->
              params.update {
                set(EditorNavigationParameters.navigationCaretPositions,
                    listOf<NavigationCaretPosition>(NavigationCaretPosition.LineColumn(breakpoint.line.toLong())))
              }
            }))
        }
      }) { _, _, colors ->
        BreakpointTreeItemContent(entity, colors)
      }
    }
  }
}
