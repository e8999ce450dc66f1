/*
 * Contributes AiInfoProviderEntity as the sole entity type this provider registers.
 */
package fleet.frontend.ai

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiFrontendEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(AiInfoProviderEntity)
}
