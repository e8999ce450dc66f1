/*
 * Exposes the two problems-view entity types, ProblemsAltEnterEntity and
 * ProblemsViewSettingsEntity, as a list for entity type registration.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProblemsViewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(ProblemsAltEnterEntity, ProblemsViewSettingsEntity)
}
