/*
 * Composable renderer for one run node row in the debug processes list. It draws a default list
 * cell, 22 dp high, holding a status icon, a 4 dp gap and the node's title. The cell colors come
 * from itemCellColors for the row's options and are handed to the content block.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.debug.debugSession
import fleet.common.debug.suspension
import fleet.common.run.api.RunNodeEntity
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.icon
import fleet.frontend.ui.icons.statusIcon
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

internal object DebugViewProcessesDebugViewProcessesListModelClosure1x2 : @Composable (ElnoviaContext, RunNodeEntity, ListItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, item: RunNodeEntity, opts: ListItemOpts) {
    context.defaultListCell(
      opts,
      { itemCellColors(it) },
      Modifier.height(22.dp)) { colors ->
      // A suspended debug session shows the breakpoint status instead of the running one
      context.statusIcon(
        item.icon(),
        if (item.debugSession?.suspension != null) IconKeys.Process.onBreakpoint else IconKeys.Process.processRunning)
      Spacer(Modifier.width(4.dp))
      // The title is drawn in the text color from those cell colors, and Trim.Middle shortens a
      // long title in the middle rather than at its end.
      UiText(text = buildStringWithMatcher(item.title, textColor = colors.text),
             style = TextStyleKeys.default,
             trim = Trim.Middle)
    }
  }
}
