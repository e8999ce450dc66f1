/*
 * Converts the collected entity stats into a three-column table model of type, count and formatted
 * size.
 */
package fleet.plugins.devkit.frontend.db

import fleet.util.formatFileSize
import elnovia.ElnoviaContext

internal class DatabaseStatisticsStatsViewTableModelCellClosure2x1x1(
  private val stats: List<EntityStats>
) : (ElnoviaContext) -> TableModel<String, Any> {
  override fun invoke(context: ElnoviaContext): TableModel<String, Any> {
    val columnKeys: List<String> = listOf("Entity Type", "Count", "Size")
    // Each row follows the column order above, with size already formatted into a string; an empty
    // stats list gives a model with no rows.
    val rowData: List<List<Any>> = stats.map { stat ->
      listOf(
        DatabaseViewTreeItem.EntityType(stat.typeEid, stat.type),
        stat.count,
        stat.size.toLong().formatFileSize()
      )
    }
    return TableModel(columnKeys, rowData)
  }
}
