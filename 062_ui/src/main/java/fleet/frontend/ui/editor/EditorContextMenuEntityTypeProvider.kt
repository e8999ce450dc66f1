/*
 * Registers the context menu entity type by returning it as the provider's only entry.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditorContextMenuEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(EditorContextMenu)
}
