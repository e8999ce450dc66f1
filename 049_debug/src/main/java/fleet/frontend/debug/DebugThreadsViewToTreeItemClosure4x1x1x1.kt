/*
 * Asks the debug session to drop the captured frame by offering a DropFrame command with the
 * frame's id to the channel through trySend, which does not suspend. The session argument is not
 * used.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.protocol.debug.DebugSessionCommand
import kotlinx.coroutines.channels.SendChannel

internal class DebugThreadsViewToTreeItemClosure4x1x1x1(
  private val frame: DebugStackFrameEntity,
) : (SendChannel<DebugSessionCommand>, DebugSessionEntity) -> Unit {
  override fun invoke(commandsChannel: SendChannel<DebugSessionCommand>, sessionEntity: DebugSessionEntity) {
    commandsChannel.trySend(DebugSessionCommand.DropFrame(frame.debugStackFrameId))
  }
}
