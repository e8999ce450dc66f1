/*
 * Connects a debug session to the workspace API. It creates a buffered command channel and
 * launches a worker built from it and the given command channel. coroutineScope keeps the call
 * open until that worker and connectToSession both finish.
 */
package fleet.language.java

import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugWorkspaceApi
import fleet.common.topology.all
import fleet.protocol.debug.DebugSessionCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x4(
  private val session: DebugSessionEntity,
  private val sessionCommand: Channel<DebugSessionCommand>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val newChannel = Channel<DebugSessionCommand>(1024)
    coroutineScope {
      launch(block = AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x4x1x1(sessionCommand, newChannel))
      // single() throws unless exactly one DebugWorkspaceApi entry is found, so none or several
      // fail the connection.
      val api = DebugWorkspaceApi.all().single().api
      api.connectToSession(session.debugSessionId, newChannel)
    }
  }
}
