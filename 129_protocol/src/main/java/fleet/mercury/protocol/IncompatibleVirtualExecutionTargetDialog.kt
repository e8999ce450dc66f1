/*
 * Models a dialog request whose Boolean reply comes back over a serializable send channel. The
 * companion extension builds the request for its receiver RequestorId, passes it to emit, then
 * suspends until an answer arrives.
 */
package fleet.mercury.protocol

import fleet.rpc.core.SendChannelSerializer
import fleet.util.channels.channels
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.Serializable

@Serializable
data class IncompatibleVirtualExecutionTargetDialog(
  val title: String,
  val confirmation: String,
  val message: String,
  override val requestor: RequestorId,
  @Serializable(SendChannelSerializer::class)
  val result: SendChannel<Boolean>,
) : RequestorAware {
  companion object {
    suspend fun RequestorId.showIncompatibleVirtualExecutionTargetDialogAndWait(
      title: String,
      confirmation: String,
      message: String,
      emit: suspend (IncompatibleVirtualExecutionTargetDialog) -> Unit,
    ): Boolean {
      // The send end goes out inside the dialog and the other end stays here, so only the dialog's
      // handler can deliver the reply.
      val (result, answer) = channels<Boolean>()
      emit(IncompatibleVirtualExecutionTargetDialog(title, confirmation, message, this@showIncompatibleVirtualExecutionTargetDialogAndWait, result))
      return answer.receive()
    }
  }
}
