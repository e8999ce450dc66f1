/*
 * Builds the indexing status table: one row per project root, holding its file address under
 * "root" and its id under "indexingStatus", in list order.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.devkit.frontend.db.TableModel
import elnovia.ElnoviaContext

internal class BackendPluginsServiceViewBackendIndexingStatusServiceViewTableModelCellClosure1x1(val roots: List<SharedProjectRootEntity>) : (ElnoviaContext) -> TableModel<String, Any?> {
  override fun invoke(ncx: ElnoviaContext): TableModel<String, Any?> {
    // Each row lists its values in the same order as columnKeys.
    val rawRows = roots.map { root ->
      listOf(root.fileAddress, root.id)
    }
    return TableModel(columnKeys = listOf("root", "indexingStatus"), rowsRaw = rawRows)
  }
}
