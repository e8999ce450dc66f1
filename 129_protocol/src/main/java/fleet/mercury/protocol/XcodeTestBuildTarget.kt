/*
 * Serializable pair naming an Xcode project and test target; schema annotations tag each string's
 * data kind.
 */
package fleet.mercury.protocol

import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class XcodeTestBuildTarget(
  @Schema.DataKind(XcodeProjectName::class)
  val project: String,
  @Schema.DataKind(XcodeTestTargetName::class)
  val target: String,
)
