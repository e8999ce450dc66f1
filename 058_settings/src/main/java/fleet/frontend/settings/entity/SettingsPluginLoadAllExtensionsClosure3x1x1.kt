/*
 * Returns a comparison key for a (subgroup, file address, toolchain bindings) triple: the
 * subgroup's presentable name.
 */
package fleet.frontend.settings.entity

import fleet.api.FileAddress
import fleet.frontend.settings.SettingsGroup
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity

internal object SettingsPluginLoadAllExtensionsClosure3x1x1 : (Triple<SettingsGroup.Subgroup, FileAddress, List<Pair<ActiveToolchainBindEntity, ToolchainSettingsDescriptorEntity>>>) -> Comparable<*> {
  /**
   * Only the first element is read, so triples that share a subgroup get equal keys whatever their
   * file address or bindings.
   */
  override fun invoke(it: Triple<SettingsGroup.Subgroup, FileAddress, List<Pair<ActiveToolchainBindEntity, ToolchainSettingsDescriptorEntity>>>): Comparable<*> = it.first.presentableName
}
