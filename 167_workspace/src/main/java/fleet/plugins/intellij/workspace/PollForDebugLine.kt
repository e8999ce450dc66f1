package fleet.plugins.intellij.workspace

import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem
import kotlinx.coroutines.coroutineScope

/** Waits until the backend's stdout file on [filesystem] shows the debug agent's listening line, and prints that line. */
internal suspend fun pollForDebugLine(filesystem: Filesystem, stdoutFile: ProtocolPath) {
  coroutineScope { IntellijWorkspacePluginPollForDebugLineClosure2x1(filesystem, stdoutFile).invoke(this) }
}
