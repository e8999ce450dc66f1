/*
 * Hands GenerateDocumentationInlayEntity to the database as a one-element list of entity types.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GenerateDocumentationInlayEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(GenerateDocumentationInlayEntity)
  }
}
