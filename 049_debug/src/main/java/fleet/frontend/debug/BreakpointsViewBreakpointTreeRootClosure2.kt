/*
 * Draws one root row of the breakpoints tree: a 24 dp decorated tree item. The row holds a
 * representative breakpoint's icon, the bold group title, a flexible spacer and a checkbox for the
 * whole group. Row colors come from the options given to the colors closure, while the icon
 * palette comes from popupItemCellColors of p3. Each Runtime.enterScope is closed by exitScope
 * before the next sibling opens, so the scopes nest strictly and must stay balanced when steps are
 * added.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.debug.DebugBreakpointEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.components.tree.defaultTreeItemStartPadding

internal class BreakpointsViewBreakpointTreeRootClosure2(private val rootNodeItem: String?, private val debugBreakpointEntities: List<DebugBreakpointEntity>) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override operator fun invoke(p1: ElnoviaContext, p2: TreePath, p3: TreeItemOpts) {
    // With a null title nothing is drawn for this row.
    if (rootNodeItem != null) {
      Runtime.enterScope(p1, 68)
      p1.TreeItemDecoration(path = p2, 
                         opts = p3, 
                         colors = Runtime.closure(arrayOf<Any?>()) { itemOpts ->
                           Runtime.enterScope(this, 59)
                           // This reads the closure's own itemOpts argument, not p3.
                           val colors = itemCellColors(opts = itemOpts)
                           Runtime.exitScope(this)
                           colors
                         }, 
                         modifier = Modifier
                                      .padding(start = defaultTreeItemStartPadding(), 
                                               end = defaultTreeItemEndPadding())
                                      .height(24.dp), content = Runtime.closure(arrayOf<Any?>(debugBreakpointEntities, p3, rootNodeItem)) { _, _, _ ->
        // icon of the first enabled breakpoint, or of the first breakpoint if none is enabled
        val entity =
          debugBreakpointEntities.find { it.debugBreakpoint.enabled } ?: debugBreakpointEntities.first()
        // unwrap may give null. A null breakpoint, a missing renderer or a null icon from getIcon
        // all leave icon null.
        val breakpoint = entity.debugBreakpoint.unwrap()
        val icon = breakpoint?.breakpointType?.let {
          val renderer = it.renderer
          renderer?.getIcon(breakpoint, entity.registered)
        }
        // Without an icon the row begins directly with the title and has no 4 dp gap.
        if (icon != null) {
          Runtime.enterScope(this, 62)
          val popupColors = popupItemCellColors(opts = p3)
          Runtime.exitScope(this)
          Runtime.enterScope(this, 63)
          p1.Icon(iconKey = icon, palette = popupColors.palette)
          Runtime.exitScope(this)
          Runtime.enterScope(this, 64)
          Spacer(modifier = Modifier.width(4.dp))
          Runtime.exitScope(this)
        }
        Runtime.enterScope(this, 65)
        UiText(text = rootNodeItem, textStyle = TextStyleKeys.defaultSemiBold)
        Runtime.exitScope(this)
        Runtime.enterScope(this, 66)
        // The weighted spacer takes the remaining width, so the checkbox ends up at the row's end.
        Spacer(modifier = Modifier.weight(1f))
        Runtime.exitScope(this)
        Runtime.enterScope(this, 67)
        // The checkbox gets the full group list, not only the entity chosen for the icon.
        p1.BreakpointGroupCheckbox(debugBreakpointEntities = debugBreakpointEntities)
        Runtime.exitScope(this)
      })
      Runtime.exitScope(p1)
    }
  }
}
