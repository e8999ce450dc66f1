package fleet.mercury.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

/**
 * An Xcode project or workspace of a project root that can be loaded: its path, and whether it is the one loaded now.
 */
@Serializable data class XcodeProjectLoadable(
  val path: ProtocolPath,
  val isActive: Boolean,
)
