/*
 * Shared entity type holding a parsing error text for one shared settings file, with its companion
 * object as the entity type.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.CascadeDeleteBy

import com.jetbrains.rhizomedb.LegacyEntityType
import fleet.kernel.SharedEntity

interface SettingsFileParsingErrorEntity : SharedEntity {
  @CascadeDeleteBy
  var sharedSettingsFile: SharedSettingsFile

  var parsingError: String

  companion object : LegacyEntityType<SettingsFileParsingErrorEntity>(SettingsFileParsingErrorEntity::class)
}
