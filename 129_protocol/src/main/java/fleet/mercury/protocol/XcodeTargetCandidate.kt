/*
 * Serializable wrapper holding one target name as a plain string.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

@Serializable
data class XcodeTargetCandidate(
  val targetName: String,
)
