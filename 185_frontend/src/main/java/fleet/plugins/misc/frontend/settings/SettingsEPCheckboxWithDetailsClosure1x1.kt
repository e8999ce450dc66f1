/*
 * Flips a Boolean setting when the checkbox changes: inside a saga it reads the stored value, gets
 * or creates the settings document, and then starts a second saga that writes into that document.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsKey
import fleet.common.settings.changeInDocument
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

internal class SettingsEPCheckboxWithDetailsClosure1x1(
    private val pluginScope: PluginScope, private val settingsKey: SettingsKey<Boolean>, private val lazyDocument: LazySettingsDocument,
) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    pluginScope.saga {
      // The new value comes from the stored setting, not from the checkbox argument, so a stored
      // true becomes false.
      val oldValue = lazyQuerySettingsKey(settingsKey, lazyDocument)
      val document = lazyDocument.getOrCreateDocument()
      // writes the inverted current value into the settings document
      pluginScope.saga {
        changeInDocument(settingsKey, document, !oldValue)
      }
    }
  }
}
