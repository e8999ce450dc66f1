package fleet.common.code.formatter

import fleet.common.fs.ConfiguratorId
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind

import kotlinx.serialization.Serializable

/**
 * Serializable so a tool description can be stored in a shared entity and synced; every field must
 * stay serializable, and renaming a property changes its serialized key.
 */
@Serializable
data class ExternalReformatTool(
  val toolName: String,
  val priority: Int,
  val toolchainKind: ToolchainKind,
  val globSettingsKeyName: String,
  val globDefaultValue: String,
  val modeSettingsKeyName: String,
  val configurator: ConfiguratorId,
  val toolchainKey: ToolchainKey,
  val toolSettingsListKeyName: String,
  val referenceName: String,
  val packageName: String?,
) {
  /**
   * Empty companion lets other files attach extension members such as predefined tool instances.
   */
  companion object;
}
