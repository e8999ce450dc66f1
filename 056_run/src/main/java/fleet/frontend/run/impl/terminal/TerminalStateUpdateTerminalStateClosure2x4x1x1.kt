/*
 * Handles a blob of input bytes. It decodes the blob into type-ahead events and passes each one to
 * the terminal's type-ahead manager. Only after that does it forward the raw blob to the process's
 * stdin and ask for a scroll update.
 */
package fleet.frontend.run.impl.terminal

import com.jediterm.core.typeahead.TerminalTypeAheadManager
import fleet.common.run.api.StdinCommand
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel

internal class TerminalStateUpdateTerminalStateClosure2x4x1x1(private val input: SendChannel<StdinCommand>,
                                                             private val terminalStateImpl: TerminalStateImpl) : suspend (Blob) -> UpdateType {
  override suspend fun invoke(sequence: Blob): UpdateType {
    val events = TerminalTypeAheadManager.TypeAheadEvent.fromByteArray(sequence.bytes)

    for (event in events) {
      terminalStateImpl.terminalTypeAheadManager.onKeyEvent(event)
    }

    input.send(StdinCommand(sequence))

    return UpdateType.UpdateScroll
  }
}
