/*
 * Registers a reactive toolchain settings group that is recomputed for each workspace root. It
 * collects active toolchain bindings that are bound to a project root and have a settings
 * descriptor. It groups them by descriptor group and root address and keeps only the roots under
 * the workspace. It then sorts them and turns each into a project-level custom settings property
 * with header and suffix views.
 */
package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.entity
import fleet.api.isWindows
import fleet.api.startsWith
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Filesystem
import fleet.frontend.settings.CustomSettingsProperty
import fleet.frontend.settings.SettingsControlHeaderView
import fleet.frontend.settings.SettingsControlSuffixView
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.kernel.plugins.PluginScope
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity

internal class SettingsPluginLoadClosure3(private val pluginScope: PluginScope) : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.groupReactiveFetching(SettingsGroups.TOOLCHAINS) { workspaceRoot ->
      val activeBindings = ActiveToolchainBindEntity.all()
      // Bindings bound to a host rather than a Root, or with no descriptor entity under their key,
      // are dropped here, so the cast at the grouping step only sees Root bindings.
      val bindingsWithDescriptors = activeBindings.mapNotNull { binding ->
        if (binding.boundEntity is HostOrRoot.Root) {
          entity(ToolchainSettingsDescriptorEntity.Key, binding.key)?.let { binding to it }
        }
        else null
      }

      // The key is the pair of descriptor group and root file address, so one group bound in two
      // roots yields two separate entries.
      val activeRuntimeBindsWithDescriptors = bindingsWithDescriptors.groupBy {
        entry -> entry.second.group to (entry.first.boundEntity as HostOrRoot.Root).root.fileAddress
      }.mapNotNull { (group, groupBindings) ->
        val (toolchainsGroup, projectFileAddress) = group
        // Keeps only roots whose address starts with the workspace directory address; all others
        // are left out of the settings page.
        if (projectFileAddress.startsWith(workspaceRoot.dirAddress)) {
          Triple(toolchainsGroup, projectFileAddress, groupBindings)
        }
        else null
      }

      activeRuntimeBindsWithDescriptors.sortedWith(
        compareBy(SettingsPluginLoadAllExtensionsClosure3x1x1, SettingsPluginLoadAllExtensionsClosure3x1x2)
      ).mapNotNull { (group, projectFileAddress, groupBindings) ->
        Filesystem.lookup(projectFileAddress.hostId)?.os?.let { filesystemOsFamily ->
          val (containerName, pathForTooltip) = if (workspaceRoot.dirAddress == projectFileAddress) {
            "<Workspace Root>" to projectFileAddress.path.components.joinToString(if (isWindows(filesystemOsFamily)) "\\" else "/")
          }
          else {
            // Example: workspace components [home, proj] and root [home, proj, sub, mod] give
            // "sub/mod" ("sub\mod" on Windows) with no tooltip path.
            projectFileAddress.path.components.drop(workspaceRoot.dirAddress.path.components.size).joinToString(if (isWindows(filesystemOsFamily)) "\\" else "/") to null
          }

          group to CustomSettingsProperty(
            group.presentableName,
            setOf(SettingsLocation.PROJECT),
            SettingsControlHeaderView(SettingsPluginLoadClosure3x1x1x1(pathForTooltip, containerName)),
            SettingsControlSuffixView(SettingsPluginLoadClosure3x1x1x2(groupBindings, pluginScope)),
            SettingsPluginLoadClosure3x1x1x3(groupBindings, group)
          )
        }
      }
    }
  }
}
