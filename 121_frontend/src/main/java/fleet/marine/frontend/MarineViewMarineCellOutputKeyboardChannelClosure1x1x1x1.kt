package fleet.marine.frontend

import fleet.common.run.api.StdinCommand
import fleet.marine.common.withCellUID
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Sends keyboard input as stdin commands tagged with this cell's UID.
 */
internal class MarineViewMarineCellOutputKeyboardChannelClosure1x1x1x1(
  private val keyboard: SendChannel<StdinCommand>,
  private val uid: UID,
) : FlowCollector<Blob> {
  /**
   * Suspends while the keyboard channel cannot accept the command.
   */
  override suspend fun emit(value: Blob) {
    keyboard.send(StdinCommand(value).withCellUID(uid))
  }
}
