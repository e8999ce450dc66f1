/*
 * Draws one debug notebook as a list cell wrapped in a context menu built from
 * getNotebookMenuItems. The cell shows the run node's status icon and a spacer when the notebook
 * has a run node. It then shows the notebook title, with opts.matcher marking the matches.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.withMenu
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.run.api.icon
import fleet.frontend.run.api.runStatusIcon
import fleet.frontend.ui.icons.statusIcon
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

internal object DebugConsoleViewNotebooksListViewNotebooksListModelClosure2 :
  @Composable (ElnoviaContext, DebugConsoleNotebookEntity, ListItemOpts) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext, item: DebugConsoleNotebookEntity, opts: ListItemOpts) {
    // Menu items are built for this item in composition (their shortcuts are read from the
    // composition); the menu shows them when it opens.
    val menuItems = context.getNotebookMenuItems(item)
    // The menu lambda ignores both of its arguments and always returns the list built above.
    context.withMenu({ _, _ -> menuItems }) { c -> with(c) {
      // itemCellColors gets the options cast to ItemOpts, and its colors are passed into the
      // content lambda.
      defaultListCell(opts, { itemCellColors(it as ItemOpts) }) { colors ->
        val nodeEntity = item.notebook.runNodeEntity
        // A notebook without a run node gets neither the icon nor the 4 dp spacer, so the title is
        // the cell's only content.
        if (nodeEntity != null) {
          val runNodeEntity = nodeEntity
          statusIcon(runNodeEntity.icon(), runNodeEntity.runStatusIcon())
          Spacer(Modifier.width(4.dp))
        }
        // The title is drawn in the cell's text color and trimmed in the middle.
        UiText(buildStringWithMatcher(item.notebookId.title, opts.matcher,
                                      color = colors.text),
               style = TextStyleKeys.Default, trim = Trim.Middle)
      }
    } }
  }
}
