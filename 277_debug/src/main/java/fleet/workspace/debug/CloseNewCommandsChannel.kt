/*
 * Closes whatever command channel the shared reference holds at the time it is invoked, not at
 * construction.
 */
package fleet.workspace.debug

import fleet.protocol.debug.DebugSessionCommand
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel

internal class CloseNewCommandsChannel(private val newCommandsChannel: Ref.ObjectRef<Channel<DebugSessionCommand>>) : () -> Unit {
  override fun invoke() {
    // A null element makes the call do nothing.
    newCommandsChannel.element?.close()
  }
}
