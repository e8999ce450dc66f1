/*
 * Supplies rhizomedb's EntityTypeProvider with a list holding only the TbeSettingsProviderEntity
 * entity type.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TbeSettingsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(TbeSettingsProviderEntity)
}
