/*
 * Registers the DiffMarkup and InlineGitToolbarEntity entity types with the database so that
 * entities of both types can be created.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DiffInterlineEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(DiffMarkup, InlineGitToolbarEntity)
}
