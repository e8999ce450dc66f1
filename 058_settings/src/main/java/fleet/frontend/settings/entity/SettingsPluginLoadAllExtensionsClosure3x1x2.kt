/*
 * Returns a comparison key for a (subgroup, file address, toolchain bindings) triple: the name of
 * its file address.
 */
package fleet.frontend.settings.entity

import fleet.api.FileAddress
import fleet.api.name
import fleet.frontend.settings.SettingsGroup
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity

internal object SettingsPluginLoadAllExtensionsClosure3x1x2 : (Triple<SettingsGroup.Subgroup, FileAddress, List<Pair<ActiveToolchainBindEntity, ToolchainSettingsDescriptorEntity>>>) -> Comparable<*> {
  /**
   * Only the second element is read, so triples with the same file address name get equal keys
   * whatever their subgroup or bindings.
   */
  override fun invoke(it: Triple<SettingsGroup.Subgroup, FileAddress, List<Pair<ActiveToolchainBindEntity, ToolchainSettingsDescriptorEntity>>>): Comparable<*> = it.second.name
}
