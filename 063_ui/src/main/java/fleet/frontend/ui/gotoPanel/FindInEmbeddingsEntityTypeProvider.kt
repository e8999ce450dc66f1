/*
 * Supplies the entity types this module contributes; the list holds only
 * EmbeddingSearchExtensionEntity's companion type.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FindInEmbeddingsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      EmbeddingSearchExtensionEntity
    )
}
