/*
 * Registers one toolchain's settings descriptor within the calling ContributionScope by handing
 * its key, settings subgroup, display name and builder lambda to
 * ToolchainSettingsDescriptorEntity.new.
 */
package fleet.toolchain.frontend.api

import fleet.frontend.settings.SettingsGroup
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.protocol.ToolchainKey

@Suppress("unused")
@ContributionPoint
fun ContributionScope.toolchainSettingsDescriptor(key: ToolchainKey,
                                                  group: SettingsGroup.Subgroup,
                                                  name: String,
                                                  descriptor: ToolchainDescriptorBuilder.() -> ToolchainDescriptorBuilder.Transformer) {
  // The descriptor lambda is not run here; it must end by returning a Transformer, from
  // useSettingsKey or noSettingsKey.
  ToolchainSettingsDescriptorEntity.new(this, key, group, name, descriptor)
}
