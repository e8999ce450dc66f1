/*
 * Serializable pair of an Xcode project and its app target, each string tagged with a schema data
 * kind.
 */
package fleet.mercury.protocol

import fleet.schema.protocol.Schema

import kotlinx.serialization.Serializable

@Serializable
data class XcodeAppBuildTarget(
  @Schema.DataKind(kind = XcodeProjectName::class)
  val project: String,
  @Schema.DataKind(kind = XcodeAppTargetName::class)
  val target: String,
)
