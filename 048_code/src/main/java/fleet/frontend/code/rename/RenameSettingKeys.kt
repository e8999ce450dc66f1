/*
 * Declares two boolean rename settings, each stored only in the local settings location, applying
 * on every operating system and allowed to vary by context.
 */
package fleet.frontend.code.rename

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll

object RenameSettingKeys {
  /**
   * Enabled by default.
   */
  val selectOnRename: SettingsKey<Boolean> = SettingsKey(
    key = "rename.selectOnRename",
    defaultValue = true,
    supportContexts = true,
    operatingSystems = enumSetOfAll(),
    locations = enumSetOf(SettingsLocation.LOCAL),
  )
  /**
   * Disabled by default, unlike selectOnRename.
   */
  val autoRenameOnTyping: SettingsKey<Boolean> = SettingsKey(
    key = "rename.autoRenameOnTyping",
    defaultValue = false,
    supportContexts = true,
    operatingSystems = enumSetOfAll(),
    locations = enumSetOf(SettingsLocation.LOCAL),
  )
}
