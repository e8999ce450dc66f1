/*
 * Registers the configuration provider entity type with rhizomedb; the returned list holds only
 * that type.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiServiceConfigurationEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      AiServiceConfigurationProviderEntity
    )
}
