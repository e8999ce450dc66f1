/*
 * Supplies the rhizomedb entity types AsyncOnSaveActionEntity and DocumentSavingQueue through an
 * EntityTypeProvider object.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object SaveDocumentEntityTypeProvider : EntityTypeProvider {
  /**
   * Builds a new two-element list on each call.
   */
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    AsyncOnSaveActionEntity,
    DocumentSavingQueue
  )
}
