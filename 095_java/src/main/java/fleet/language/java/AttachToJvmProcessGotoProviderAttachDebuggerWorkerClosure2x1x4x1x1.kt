/*
 * Suspending callback that forwards each command received on one channel into another channel.
 */
package fleet.language.java

import fleet.protocol.debug.DebugSessionCommand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

internal class AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x1x4x1x1(
  private val sessionCommand: Channel<DebugSessionCommand>,
  private val newChannel: Channel<DebugSessionCommand>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Collection ends when `sessionCommand` closes. `send` suspends while `newChannel` cannot
    // accept more elements.
    sessionCommand.receiveAsFlow().collect {
      newChannel.send(it)
    }
  }
}
