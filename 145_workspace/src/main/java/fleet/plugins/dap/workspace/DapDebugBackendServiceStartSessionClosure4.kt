/*
 * Starts a watcher coroutine in the given scope and returns its Job. The coroutine suspends until
 * the run node is gone or its status is terminal. It then removes the session from the service,
 * sends a terminated event to the DAP client and stops the debugger session.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.exists

import fleet.common.run.api.RunNodeEntity
import fleet.kernel.waitFor
import fleet.protocol.debug.DebugSessionId

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.eclipse.lsp4j.debug.TerminatedEventArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient

internal class DapDebugBackendServiceStartSessionClosure4(
  private val service: DapDebugBackendService,
  private val sessionId: DebugSessionId,
  private val dapClient: IDebugProtocolClient,
  private val debuggerSession: DebuggerSession,
  private val runNodeEntity: RunNodeEntity,
) : suspend (CoroutineScope) -> Job {
  override suspend fun invoke(scope: CoroutineScope): Job {
    // If this Job is cancelled before the condition holds, none of the three cleanup steps runs.
    return scope.launch {
      // ends the session once the run node is gone or has terminated
      waitFor { !runNodeEntity.exists() || runNodeEntity.status.terminal }
      service.sessions.remove(sessionId)
      dapClient.terminated(TerminatedEventArguments())
      debuggerSession.stop()
    }
  }
}
