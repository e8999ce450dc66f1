/*
 * Loads the settings feature: it first cleans up the shared settings file and parses the frontend
 * settings files, then registers action ids, the edit-settings action, a view type for settings
 * navigation targets, a notification category, a JSON settings changer, schema roots, a
 * documentation provider and the settings themselves.
 */
package fleet.frontend.settings.entity

import fleet.common.settings.settingsChanger
import fleet.frontend.actions.actions
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.navigation.viewType
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.settings.changer.jsonSettingsChanger
import fleet.frontend.settings.layout.registerSettingsActionIds
import fleet.frontend.settings.notification.settingsCategory
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.schema.common.schemaRootByFile
import fleet.schema.frontend.schemaDocumentationProvider

class SettingsPlugin : Plugin<Unit> {
  /**
   * The companion object doubles as the plugin key, so every instance of this plugin reports the
   * same key.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = SettingsPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    sharedSettingsFileCleanUp()
    parseFrontendSettingsFiles()
    registerSettingsActionIds()
    actions(editSettingsFileAction())
    viewType(settingsViewType, SettingsNavigationTarget.serializer(), SettingsPluginLoadClosure)
    notificationCategory(settingsCategory)
    settingsChanger(jsonSettingsChanger)
    schemaRootByFile(SettingsPluginLoadClosure2)
    schemaDocumentationProvider(SettingsDocumentationProvider)
    settings(SettingsPluginLoadClosure3(pluginScope))
  }
}
