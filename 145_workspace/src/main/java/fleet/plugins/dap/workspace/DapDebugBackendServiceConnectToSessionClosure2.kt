/*
 * Passes each command from a flow of debug session commands to the DebugSession, in the order the
 * flow emits them.
 */
package fleet.plugins.dap.workspace

import fleet.protocol.debug.DebugSessionCommand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class DapDebugBackendServiceConnectToSessionClosure2(
  private val commandsFlow: Flow<DebugSessionCommand>,
  private val debugSession: DebugSession,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // This suspends until the flow completes, and each handler call finishes before the next
    // command is taken.
    commandsFlow.collect { command ->
      debugSession.handleDebugSessionCommand(command)
    }
  }
}
