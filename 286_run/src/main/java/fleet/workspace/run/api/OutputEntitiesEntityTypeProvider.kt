/*
 * Registers the standard, pty and Alacritty output entity types with rhizomedb through one
 * provider object.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object OutputEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      StandardOutputEntity,
      PtyOutputEntity,
      AlacrittyOutputEntity,
    )
  }
}
