package fleet.php.common

import fleet.schema.common.Schema
import kotlinx.serialization.Serializable

/** A PHP interpreter or Composer executable set by the user: its path, an optional name and the group it is listed under. */
@Serializable
data class PhpTool(
  val path: String,
  val name: String? = null,
  val group: String? = null,
)

internal fun phpInterpretersSettingsKeySchema(): Schema = PhpToolchainPhpInterpretersSettingsKeyClosure()

internal fun phpComposerExecutablesSettingsKeySchema(): Schema = PhpToolchainPhpComposerExecutablesSettingsKeyClosure()
