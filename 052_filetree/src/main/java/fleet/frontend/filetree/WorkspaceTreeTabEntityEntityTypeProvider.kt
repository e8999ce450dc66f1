/*
 * Supplies WorkspaceTreeTabEntity and NewFileInTreeEntity, in that order, as the entity types
 * returned through the EntityTypeProvider interface.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WorkspaceTreeTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      WorkspaceTreeTabEntity,
      NewFileInTreeEntity
    )
  }
}
