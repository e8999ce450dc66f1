/*
 * Serializable Xcode project snapshot; rootPath is the workspace path's parent, null without a
 * workspace.
 */
package fleet.mercury.protocol

import fleet.api.ProtocolPath
import fleet.api.parent
import kotlinx.serialization.Serializable

@Serializable
data class MercuryXcodeProjectState(
  val ready: Boolean,
  val workspacePath: ProtocolPath?,
) {
  val rootPath: ProtocolPath? get() = workspacePath?.parent()
}
