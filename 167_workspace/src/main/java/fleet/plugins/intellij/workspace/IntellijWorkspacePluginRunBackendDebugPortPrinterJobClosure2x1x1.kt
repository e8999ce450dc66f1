/*
 * When invoked, deletes the given stdout file through the fsdaemon's host filesystem and returns
 * the RpcResult as is, leaving any IOError for the caller to handle.
 */
package fleet.plugins.intellij.workspace

import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.common.topology.Fsdaemon

import kotlinx.coroutines.CoroutineScope

internal class IntellijWorkspacePluginRunBackendDebugPortPrinterJobClosure2x1x1(
  private val fsdaemon: Fsdaemon,
  private val stdoutFile: ProtocolPath,
) : suspend (CoroutineScope) -> RpcResult<Unit, IOError> {
  override suspend fun invoke(scope: CoroutineScope): RpcResult<Unit, IOError> =
    fsdaemon.host.fs.fs.delete(stdoutFile, false)
}
