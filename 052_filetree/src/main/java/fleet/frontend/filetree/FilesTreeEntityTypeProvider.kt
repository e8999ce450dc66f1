/*
 * Supplies the rhizomedb entity types for this tree: DeletingFileInTreeEntity and
 * RenamingFileInTreeEntity, in that order.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FilesTreeEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(DeletingFileInTreeEntity,
                                                               RenamingFileInTreeEntity)
}
