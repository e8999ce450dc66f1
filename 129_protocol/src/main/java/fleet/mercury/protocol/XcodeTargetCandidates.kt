/*
 * Serializable payload grouping one Xcode project's name with its candidate targets.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

@Serializable data class XcodeTargetCandidates(
  val projectName: String,
  val targets: List<XcodeTargetCandidate>
)
