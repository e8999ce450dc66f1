package fleet.frontend.filetree.extension.internal

import com.jetbrains.rhizomedb.ChangeScope
import fleet.compose.theme.components.MenuItem
import elnovia.ReadScope
import elnovia.model.ActionContext

/**
 * Returns the items contributed by every registered [FilesTreeMenuExtender] for [actionContext],
 * sorted by descending priority and concatenated in that order. Extenders that return null
 * are skipped.
 */
internal fun ReadScope.filesTreeExtensionMenuItems(actionContext: ActionContext): List<MenuItem> =
  FilesTreeMenuExtenderEntity.all()
    .sortedByDescending { it.priority }
    .mapNotNull { with(it.extender) { menuItems(actionContext) } }
    .flatten()

/**
 * Registers [extender] with the given [priority]; extenders with higher [priority] values
 * come first in [filesTreeExtensionMenuItems].
 */
fun ChangeScope.filesTreeMenuExtension(extender: FilesTreeMenuExtender, priority: Int) {
  // Each call creates a new entity, so registering the same extender twice makes it contribute its
  // items twice.
  FilesTreeMenuExtenderEntity.new {
    it[FilesTreeMenuExtenderEntity.extenderAttr] = extender
    // Equal priorities keep no defined order between them beyond what all() returns.
    it[FilesTreeMenuExtenderEntity.priorityAttr] = priority
  }
}
