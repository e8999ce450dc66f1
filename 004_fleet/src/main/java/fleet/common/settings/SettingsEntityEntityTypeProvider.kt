/*
 * Gathers the settings-related entity types, from host-level settings to per-file properties, into
 * one provider list.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SettingsEntityEntityTypeProvider : EntityTypeProvider {
  /**
   * Builds a new five-element list on each call.
   */
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(HostIdTopLevelSettings,
                   SharedSettingsFile,
                   SettingsFileParsingErrorEntity,
                   DocumentSettingsFileRelation,
                   FileSettingsPropertyEntity)
}
