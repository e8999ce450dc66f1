package fleet.language.java

import fleet.protocol.debug.DebugSessionCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

// Forwards every command received on the session channel into the new channel
internal class AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x4x1x1(
  private val sessionCommand: Channel<DebugSessionCommand>,
  private val newChannel: Channel<DebugSessionCommand>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Collection suspends until sessionCommand is closed, and command order is preserved. A full
    // newChannel suspends send and holds back further reads.
    sessionCommand.receiveAsFlow().collect { newChannel.send(it) }
  }
}
