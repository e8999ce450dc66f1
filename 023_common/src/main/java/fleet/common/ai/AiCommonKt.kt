/*
 * Declares local-only settings keys for an AI workspace template agent and two AI workspace
 * feature switches. The two switches are private and are read only through the availability checks
 * at the end, each of which needs the AI plugin to be loaded before it consults its setting.
 */
package fleet.common.ai

import com.jetbrains.rhizomedb.lookupOne
import fleet.api.Os
import fleet.bundles.PluginName
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.kernel.plugins.LoadedPluginEntity

/**
 * Public, like the token key below; both are stored only in the local settings location, ignore
 * contexts, and apply on Linux, Windows and macOS.
 */
val aiSettingNewProjectUrl: SettingsKey<String> = SettingsKey(
  key = "ai.workspace.template.agent.url",
  defaultValue = "https://templates.example/",
  supportContexts = false,
  locations = setOf(SettingsLocation.LOCAL),
  operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos),
)

val aiSettingNewProjectToken: SettingsKey<String> = SettingsKey(
  key = "ai.workspace.template.agent.token",
  defaultValue = "",
  supportContexts = false,
  locations = setOf(SettingsLocation.LOCAL),
  operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos),
)

/**
 * Read only by aiProjectTemplateAvailable.
 */
private val aiProject: SettingsKey<Boolean> = SettingsKey(
  key = "ai.workspace",
  defaultValue = false,
  supportContexts = false,
  locations = setOf(SettingsLocation.LOCAL),
  operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos),
)

/**
 * Read only by aiSmartModeInDockerAvailable.
 */
private val aiWorkspaceInDocker: SettingsKey<Boolean> = SettingsKey(
  key = "ai.workspace.smartMode.in.docker",
  defaultValue = false,
  supportContexts = false,
  locations = setOf(SettingsLocation.LOCAL),
  operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos),
)

fun aiPresent(): Boolean {
  // the AI plugin counts as present when its plugin entity is loaded
  return lookupOne(LoadedPluginEntity::pluginName, PluginName("fleet.ai")) != null
}

fun aiProjectTemplateAvailable(): Boolean {
  // The && short-circuits, so the setting is queried only when the plugin is loaded; a true
  // setting with the plugin absent still yields false.
  return aiPresent() && aiProject.querySettingsKey()
}

fun aiSmartModeInDockerAvailable(): Boolean {
  // Same gating as above, applied to the Docker smart-mode switch.
  return aiPresent() && aiWorkspaceInDocker.querySettingsKey()
}
