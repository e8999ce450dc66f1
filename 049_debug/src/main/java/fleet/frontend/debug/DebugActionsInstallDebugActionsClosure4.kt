/*
 * Queues a Pause command on a debug session's command channel without suspending the caller.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import fleet.protocol.debug.DebugSessionCommand
import kotlinx.coroutines.channels.SendChannel

object DebugActionsInstallDebugActionsClosure4 : (SendChannel<DebugSessionCommand>, DebugSessionEntity) -> Unit {
  override fun invoke(
    commandsChannel: SendChannel<DebugSessionCommand>,
    entity: DebugSessionEntity,
  ) {
    // trySend returns at once instead of suspending, so this can run outside a coroutine; its
    // ChannelResult is discarded.
    commandsChannel.trySend(DebugSessionCommand.Pause)
  }
}
