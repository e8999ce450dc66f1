/*
 * Supplies the five schema entity types listed here to the entity type provider mechanism,
 * building a new list on each call.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SchemaApiEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(SchemaDocumentationProviderEntity, SchemaCompletionEntity, SchemaLanguageBridgeEntity, SchemaCompletionItemPriorityProviderEntity, SchemaDefaultValueProviderEntity)
}
