/*
 * Asks the debug backend for the processes that one debugger can attach to. The result is either a
 * flow of attach info or a query failure.
 */
package fleet.frontend.debug

import fleet.api.RpcResult
import fleet.common.topology.Service
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugQueryFailure
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.ProcessAttachInfo
import fleet.rpc.core.RpcFlow

import kotlinx.coroutines.CoroutineScope

internal class AttachDebugToProcessGotoProviderSearchRpcResultClosure2x1x2x1x2x1x1(private val debugBackendService: Service<DebugBackendApi>, private val debugger: DebuggerId) : suspend (CoroutineScope) -> RpcResult<RpcFlow<ProcessAttachInfo>, DebugQueryFailure> {
  /**
   * The scope argument is unused, and the request goes through the service's api.
   */
  public override suspend fun invoke(scope: CoroutineScope): RpcResult<RpcFlow<ProcessAttachInfo>, DebugQueryFailure> = debugBackendService.api.collectProcessesToAttach(debugger)
}
