/*
 * Serializable event pairing a file address and its project root with an XcodeTargetCandidates
 * value; as a plain class it gets no generated equality.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId

import kotlinx.serialization.Serializable

@Serializable
class TargetMembershipSuggestionEvent(
  val projectRootId: ProjectRootId,
  val fileAddress: FileAddress,
  val candidates: XcodeTargetCandidates
)
