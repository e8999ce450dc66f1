/*
 * Clears the given plugins from the old workspace commands, signs approval over the host commands
 * plus the result, and writes only the result under the plugins-to-install key.
 */
package fleet.settings.plugin

import fleet.api.FileAddress
import fleet.bundles.PluginCommand
import fleet.bundles.PluginName
import fleet.common.plugins.pluginsToInstallKey
import fleet.common.settings.changeProject

internal class ConfigEditingRemovePluginRequirementFromWorkspaceClosure2x1(private val oldWorkspace : List<PluginCommand>, private val host: List<PluginCommand>, private val fileAddress: FileAddress) : suspend (List<PluginName>) -> Unit {
    override suspend fun invoke(namesToRemove: List<PluginName>) {
        val simplifiedWorkspace = clearForPlugins(oldWorkspace, namesToRemove)
        // Host commands come first; they are signed but not written back here.
        val resolvedWorkspace = host + simplifiedWorkspace
        signApproval(resolvedWorkspace, frontendOnly = false)
        changeProject(pluginsToInstallKey, fileAddress, simplifiedWorkspace)
    }
}
