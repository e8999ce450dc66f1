/*
 * Closed choice between one named plugin and every plugin at once.
 */
package fleet.frontend

import fleet.bundles.PluginName

sealed interface PluginNameOrAll {
    data class Name(val pluginName: PluginName) : PluginNameOrAll

    data object All : PluginNameOrAll
}
