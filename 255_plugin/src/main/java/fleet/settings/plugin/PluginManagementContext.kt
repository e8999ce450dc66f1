/*
 * Carries the trusted plugin set that is handed to plugin list items.
 */
package fleet.settings.plugin

import fleet.bundles.PluginSet

data class PluginManagementContext(val trustedPlugins: PluginSet)
