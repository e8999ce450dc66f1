/*
 * Renders one goto-panel list row as a composable function object: it derives popup cell colors
 * from the row's options and passes them, along with the item and the stored matcher, into a list
 * cell's content.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.popupItemCellColors
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.gotoPanelListCell
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class ActiveSolutionsSolutionListListModelClosure1x4(private val matcher: GotoMatcher) : @Composable (ElnoviaContext, GotoActiveSolution, ListItemOpts) -> Unit {
  @Composable override fun invoke(listModel: ElnoviaContext, item: GotoActiveSolution, opts: ListItemOpts) {
    val cellColors = listModel.popupItemCellColors(opts)
    listModel.gotoPanelListCell(opts, content = ActiveSolutionsSolutionListListModelClosure1x4x1(item, cellColors, matcher))
  }
}
