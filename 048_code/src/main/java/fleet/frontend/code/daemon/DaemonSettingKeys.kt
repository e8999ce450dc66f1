/*
 * Declares three boolean editor setting keys, each defaulting to true and stored only at the local
 * settings location.
 */
package fleet.frontend.code.daemon

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

object DaemonSettingKeys {
  /**
   * Public, unlike the other two keys, so code outside this module can read it.
   */
  val renderRunInGutter: SettingsKey<Boolean> =
    SettingsKey("editor.renderRunInGutter",
                defaultValue = true,
                locations = enumSetOf(SettingsLocation.LOCAL))
  internal val semanticHighlight: SettingsKey<Boolean> =
    SettingsKey("editor.semanticHighlighting",
                defaultValue = true,
                locations = enumSetOf(SettingsLocation.LOCAL))
  internal val showDeclarationUsages: SettingsKey<Boolean> =
    SettingsKey("editor.showDeclarationUsages",
                defaultValue = true,
                locations = enumSetOf(SettingsLocation.LOCAL))
}
