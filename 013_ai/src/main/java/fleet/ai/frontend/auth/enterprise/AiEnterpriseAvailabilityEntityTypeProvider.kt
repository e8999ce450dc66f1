/*
 * Supplies rhizomedb with a one-element list of entity types holding only
 * AiEnterpriseAvailabilityProviderEntity.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiEnterpriseAvailabilityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    // Each call builds a new read-only list.
    return listOf(
      AiEnterpriseAvailabilityProviderEntity,
    )
  }
}
