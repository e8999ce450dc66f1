/*
 * Exposes SettingsTabEntity, as the only entry, through rhizomedb's EntityTypeProvider interface.
 */
package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SettingsTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(SettingsTabEntity)
}
