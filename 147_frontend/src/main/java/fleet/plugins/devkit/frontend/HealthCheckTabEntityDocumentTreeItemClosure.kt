package fleet.plugins.devkit.frontend

import fleet.common.document.DocumentEntity
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

/**
 * The children of the "documents" row: one row per document entity in the database.
 */
internal object HealthCheckTabEntityDocumentTreeItemClosure : (ReadScope) -> List<TreeItem<Any>> {
  override fun invoke(scope: ReadScope): List<TreeItem<Any>> =
    DocumentEntity.all().map { it.toTreeItem() }
}
