/*
 * Draws one list row per (project root, source set) pair using the default list cell. The row is
 * labelled only with the source set id and coloured from the item cell colours. Because the
 * project root is not shown, equally named source sets under different roots get identical labels.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.api.ProjectRootId
import fleet.compose.theme.components.itemCellColors
import fleet.java.protocol.JvmSourceSet
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

internal object JvmProjectsHealthCheckViewJvmProjectModelServiceViewListModelClosure1x2 : @Composable (ElnoviaContext, Pair<ProjectRootId, JvmSourceSet>, ListItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, item: Pair<ProjectRootId, JvmSourceSet>, opts: ListItemOpts) {
    context.defaultListCell(
      item.second.id.id,
      opts = opts,
      colors = { itemCellColors(it) }
    )
  }
}
