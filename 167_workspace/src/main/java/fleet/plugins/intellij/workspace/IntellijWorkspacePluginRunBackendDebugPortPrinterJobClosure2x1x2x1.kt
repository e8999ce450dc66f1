/*
 * Hands the fsdaemon's host filesystem and the stdout path to pollForDebugLine and suspends until
 * that call returns; nothing is passed back to the caller.
 */
package fleet.plugins.intellij.workspace

import fleet.api.ProtocolPath
import fleet.common.topology.Fsdaemon

import kotlinx.coroutines.CoroutineScope

internal class IntellijWorkspacePluginRunBackendDebugPortPrinterJobClosure2x1x2x1(
  private val fsdaemon: Fsdaemon,
  private val stdoutFile: ProtocolPath,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val attachFsd = fsdaemon.host.fs
    pollForDebugLine(attachFsd, stdoutFile)
  }
}
