/*
 * Registers a worker that, for each shared settings file whose document has text, parses that text
 * as JSON config and stores the result for that file through updateSettings.
 */
package fleet.plugins.settings.workspace

import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.document
import fleet.common.settings.updateSettings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.mapNotNull
import fleet.plugins.settings.common.SettingsParser
import fleet.plugins.settings.common.parseJsonConfig

class SettingsWorkspacePlugin : Plugin<Unit> {

  override val key: Plugin.Key<Unit> = SettingsWorkspacePlugin

  /**
   * The companion object is the plugin's key, so the class name itself refers to that key.
   */
  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    worker("parse shared settings files") {
      // only settings files that have a document with text are parsed
      each(SharedSettingsFile).mapNotNull { file -> file.document?.text?.let { text -> file to text } }.collect { (sharedSettingsFile, text) ->
        val settings = parseJsonConfig(text)
        SettingsParser.log.debug {
          "Updating settings for ${sharedSettingsFile.location}..."
        }
        // Trace level adds the full parsed settings to the location that the debug message logs.
        SettingsParser.log.trace {
          "Updating settings for ${sharedSettingsFile.location}: $settings"
        }
        // The parsed settings are written inside a change block, so the update is applied as a
        // kernel change.
        change {
          updateSettings(sharedSettingsFile, settings)
        }
      }
    }
  }
}
