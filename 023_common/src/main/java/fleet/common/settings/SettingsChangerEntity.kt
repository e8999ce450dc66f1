/*
 * Database entity holding a single, reassignable SettingsChanger value.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.LegacyEntity

@Suppress("unused")
interface SettingsChangerEntity : LegacyEntity {
  var settingsChanger: SettingsChanger
}
