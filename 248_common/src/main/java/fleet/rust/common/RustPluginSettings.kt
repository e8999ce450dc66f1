/*
 * Declares one host-only Boolean settings key, without context support, whose default depends on
 * internal mode.
 */
package fleet.rust.common

import fleet.common.isInternalMode
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

object RustPluginSettings {
  /**
   * The default is computed once, when this object is first initialized, so later changes to
   * internal mode do not change it.
   */
  val linearizeWritesAndHighlighting: SettingsKey<Boolean> = SettingsKey(
    key = "rust.lsp.linearizeWritesAndHighlighting",
    defaultValue = isInternalMode(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.HOST)
  )
}
