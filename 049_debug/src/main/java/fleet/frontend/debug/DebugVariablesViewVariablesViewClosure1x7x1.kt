/*
 * Composable body of the variables panel. It draws a fixed-height header row holding the
 * "Variables" title and, at the far end, the toolbar. Below the header comes the tree view, which
 * fills the remaining height. The toolbar and the tree sit in separate focus binding groups,
 * Toolbar and Tree, which are the same two places the focus-binding closure chooses between.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.ScrollDirection

internal class DebugVariablesViewVariablesViewClosure1x7x1(
  private val actionContextCollector: ActionContextCollector,
  private val model: TreeModel<Any>,
): @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(columnScope: ColumnScope) {
    // The column scope handed in by the view context's Column is that view context too.
    val context = columnScope as ElnoviaContext
    Row(Modifier.height(debugHeaderHeight), verticalAlignment = Alignment.CenterVertically) {
      UiText("Variables", style = TextStyleKeys.defaultSemiBold, modifier = Modifier.padding(8.dp, 8.dp))
      // Weight 1f takes all free width in the header row, which pushes the toolbar row to the
      // right edge.
      Spacer(Modifier.weight(1f))
      Row(modifier = Modifier.padding(8.dp, 8.dp).focusBindingGroup(DebugViewWatchesFocusPlace.Toolbar), verticalAlignment = Alignment.CenterVertically) {
        context.variablesViewToolbar(actionContextCollector)
      }
    }
    // This uses the context obtained by the cast above and is placed in the column after the
    // header, so it takes the height left below it.
    context.treeView(
      model = model,
      scrollDirection = ScrollDirection.VERTICAL,
      modifier = Modifier.fillMaxHeight().focusBindingGroup(DebugViewWatchesFocusPlace.Tree),
    )
  }
}
