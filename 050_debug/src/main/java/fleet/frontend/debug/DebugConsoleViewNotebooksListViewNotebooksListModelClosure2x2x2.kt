/*
 * Draws one row of the notebooks list inside the given row scope. If the notebook has a run node,
 * the row starts with that node's status icon and a 4 dp gap. Then comes the notebook title, built
 * with the list's current matcher and coloured with the row's text colour.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.run.api.icon
import fleet.frontend.run.api.runStatusIcon
import fleet.frontend.ui.icons.statusIcon
import elnovia.ui.components.list.ListItemOpts

internal class DebugConsoleViewNotebooksListViewNotebooksListModelClosure2x2x2(private val item: DebugConsoleNotebookEntity, private val opts: ListItemOpts) : @Composable (RowScope, ItemCellColors) -> Unit {
  @Composable override fun invoke(scope: RowScope, colors: ItemCellColors): Unit = with(scope) {
    val runNodeEntity = item.runNodeEntity
    // A notebook with no run node shows only its title, with no icon and no gap.
    if (runNodeEntity != null) {
      statusIcon(runNodeEntity.icon(), runNodeEntity.runStatusIcon())
      Spacer(modifier = Modifier.width(4.dp))
    }
    // The title text comes from buildStringWithMatcher, so whatever the list's matcher targets is
    // reflected in the text. It uses the cell's text colour and the default text style, and
    // Trim.Middle controls how long titles are cut.
    UiText(
      text = buildStringWithMatcher(
        text = item.notebookId.title,
        matcher = opts.matcher,
        color = colors.text,
      ),
      style = TextStyleKeys.default,
      trim = Trim.Middle
    )
  }
}
