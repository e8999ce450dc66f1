/*
 * Sends a StepOut command for the session's active stack to its command channel, or sends nothing
 * when the session has no active stack.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import fleet.protocol.debug.DebugSessionCommand
import kotlinx.coroutines.channels.SendChannel

object DebugActionsInstallDebugActionsClosure9 : (SendChannel<DebugSessionCommand>, DebugSessionEntity) -> Unit {
  override fun invoke(
    commandsChannel: SendChannel<DebugSessionCommand>,
    session: DebugSessionEntity,
  ) {
    // A null stack id returns early, because a step command needs a target stack.
    val activeStackId = getActiveDebugStackId(session) ?: return
    commandsChannel.trySend(DebugSessionCommand.StepOut(activeStackId))
  }
}
