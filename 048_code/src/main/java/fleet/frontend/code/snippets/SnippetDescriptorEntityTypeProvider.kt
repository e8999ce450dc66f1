/*
 * Registers the SnippetsEntity and ExternalSnippetsProviderEntity entity types with the database
 * through this provider.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SnippetDescriptorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(SnippetsEntity, ExternalSnippetsProviderEntity)
}
