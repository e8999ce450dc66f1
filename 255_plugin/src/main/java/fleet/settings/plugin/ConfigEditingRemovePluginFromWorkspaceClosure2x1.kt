/*
 * Adds a Remove command for each given name to the old workspace commands and simplifies them,
 * signs approval, and stores the simplified list under the plugins-to-install project key.
 */
package fleet.settings.plugin

import fleet.api.FileAddress
import fleet.bundles.PluginCommand
import fleet.bundles.PluginName
import fleet.common.plugins.pluginsToInstallKey
import fleet.common.settings.changeProject

internal class ConfigEditingRemovePluginFromWorkspaceClosure2x1(private val oldWorkspace : List<PluginCommand>, private val namesToRemove: List<PluginName>, private val host: List<PluginCommand>, private val fileAddress: FileAddress) : suspend () -> Unit {
    override suspend fun invoke() {
        val simplifiedWorkspace = addCommandsAndSimplify(oldWorkspace, remove = namesToRemove.map { PluginCommand.Remove (it) })
        val resolvedWorkspace = host + simplifiedWorkspace
        // Approval covers the host commands first, then the workspace commands, but only the
        // workspace part is stored.
        signApproval(resolvedWorkspace, frontendOnly = false)
        changeProject(pluginsToInstallKey, fileAddress, simplifiedWorkspace)
    }
}
