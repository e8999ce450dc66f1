/*
 * Defines a reset action and settings registration for two .NET toolchains, the .NET CLI and
 * MSBuild. The action does its work in a launched coroutine, so the callback returns before any
 * root is changed. That coroutine walks every shared project root entity with one tag label and
 * overrides both toolchain meta keys with null under the dotnet configurator id. setupBuildTools
 * registers both descriptors under the same ".NET" subgroup of the toolchain settings, and each
 * descriptor turns a picked file address into a settings value.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.overrideMeta
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.dotnet.common.features.projectModel.dotnetConfiguratorId
import fleet.plugins.dotnet.common.features.projectModel.dotnetToolchainKey
import fleet.plugins.dotnet.common.features.projectModel.msBuildToolchainKey
import fleet.plugins.dotnet.common.features.projectModel.msBuildVersion
import fleet.plugins.dotnet.common.features.settings.DotnetCli
import fleet.plugins.dotnet.common.features.settings.MsBuild
import fleet.plugins.dotnet.common.features.settings.dotnetSettingKey
import fleet.plugins.dotnet.common.features.settings.msBuildSettingKey
import fleet.toolchain.frontend.api.toolchainSettingsDescriptor
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.buildAction

private val displayMsBuildName = "MSBuild"

private val displayDotnetName = ".NET CLI"

val resetDotnetBuildTools: Action = buildAction(ActionId("dotnet/reset-build-tools"), "Reset Dotnet Build Tools") {
  callback {
    coroutineScope.launch {
      SharedProjectRootEntity
        .all()
        .filter {
          // Roots with any other tag label are left untouched.
          it.tag.label == "resharper-content-root"
        }
        .forEach {
          overrideMeta(it, dotnetToolchainKey.key, null, dotnetConfiguratorId)
          overrideMeta(it, msBuildToolchainKey.key, null, dotnetConfiguratorId)
        }
    }
  }
}

fun ContributionScope.setupBuildTools() {
  toolchainSettingsDescriptor(dotnetToolchainKey,
                              SettingsGroup.Subgroup(".NET", SettingsGroups.TOOLCHAINS),
                              displayDotnetName
  ) {
    addButtonText = "Add runtime…"
    // Path segments are joined with joinToString's default ", " separator, so a path of usr and
    // bin becomes "usr, bin".
    useSettingsKey(dotnetSettingKey) { fileAddress ->
      DotnetCli(fileAddress.path.joinToString())
    }
  }
  toolchainSettingsDescriptor(msBuildToolchainKey,
                              SettingsGroup.Subgroup(".NET", SettingsGroups.TOOLCHAINS),
                              displayMsBuildName
  ) {
    addButtonText = "Add build tool…"
    // The title shows the version taken from the description's properties, then the joined path in
    // parentheses.
    presenter { description ->
      this.title = "${msBuildVersion(description.properties)} (${description.fileAddress.path.joinToString()})"
    }
    useSettingsKey(msBuildSettingKey) { fileAddress ->
      MsBuild(fileAddress.path.joinToString(), "Custom")
    }
  }
}
