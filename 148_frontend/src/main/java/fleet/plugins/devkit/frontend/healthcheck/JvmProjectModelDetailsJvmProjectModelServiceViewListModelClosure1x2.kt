/*
 * Draws one list row for a project root and source set pair as a default list cell labeled with
 * the source set's id. It passes the item options through and takes its colors from
 * itemCellColors.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.api.ProjectRootId
import fleet.compose.theme.components.itemCellColors
import fleet.java.protocol.JvmSourceSet
import kotlin.Pair
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

internal object JvmProjectModelDetailsJvmProjectModelServiceViewListModelClosure1x2 : @Composable (ElnoviaContext, Pair<ProjectRootId, JvmSourceSet>, ListItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, item: Pair<ProjectRootId, JvmSourceSet>, opts: ListItemOpts) {
    context.defaultListCell(item.second.id.id, null, false, opts, { itemCellColors(it) })
  }
}
