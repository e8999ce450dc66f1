/*
 * Builds a two-column table model that pairs each shared root's file address with its id, matching
 * the cell types the view renders.
 */
package fleet.plugins.devkit.frontend

import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.devkit.frontend.db.TableModel
import elnovia.ElnoviaContext

internal class HealthCheckTabEntityBackendIndexingStatusServiceViewTableModelCellClosure1x1(private val roots: List<SharedProjectRootEntity>) : Function1<ElnoviaContext, TableModel<String, Any>> {
  override fun invoke(context: ElnoviaContext): TableModel<String, Any> {
    val columns = listOf("root", "indexingStatus")
    // Rows keep the order of roots; an empty list yields columns with no rows.
    val rows = roots.map { root -> listOf(root.fileAddress, root.id) }
    return TableModel(columns, rows)
  }
}
