package fleet.plugins.intellij.workspace

import fleet.api.HostId
import fleet.api.ProtocolPath

/**
 * What [BackendParametersBuilder] works out for one launch of the backend process: the command
 * (executable and arguments), the folder it runs in and the folder of its logs, and a hook that
 * completes the process environment before the start.
 */
data class BackendParameters(
  val executable: String,
  val args: List<String>,
  val workingDir: ProtocolPath,
  val logPath: ProtocolPath,
  val runConfiguration: IntellijBackendFlavour,
  val workspaceHostId: HostId,
  val backendHostId: HostId,
  val environmentAugmenter: (MutableMap<String, String>) -> Unit,
)
