/*
 * Registers SchemaDocumentationEntity as the single entity type this provider exposes to
 * rhizomedb.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SchemaDocumentationEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(SchemaDocumentationEntity)
}
