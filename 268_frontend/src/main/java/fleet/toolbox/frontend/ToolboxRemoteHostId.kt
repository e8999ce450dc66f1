package fleet.toolbox.frontend

import kotlinx.serialization.Serializable

/**
 * A remote host that Toolbox reaches over SSH, known by its host name; the name is also what the host is shown as.
 */
@Serializable
internal data class ToolboxRemoteHostId(
  val hostname: String,
)
