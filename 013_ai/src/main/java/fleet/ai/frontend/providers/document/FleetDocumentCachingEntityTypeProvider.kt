/*
 * Registers DocumentCacheEntity's entity type with rhizomedb through EntityTypeProvider; it is the
 * only type this provider returns.
 */
package fleet.ai.frontend.providers.document

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FleetDocumentCachingEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> {
        return listOf(DocumentCacheEntity)
    }
}
