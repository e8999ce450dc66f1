/*
 * Registers the SimpleProgressProvider and BackendServiceGlobalProgressProvider entity types with
 * the database through getEntityTypes.
 */
package fleet.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GlobalProgressProviderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(SimpleProgressProvider, BackendServiceGlobalProgressProvider)
}
