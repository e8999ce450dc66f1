/*
 * Describes a serializable dialog shown for a requestor. The companion helper makes a channel
 * pair, emits the dialog carrying the send end, then suspends until a Unit arrives on the receive
 * end.
 */
package fleet.mercury.protocol

import fleet.rpc.core.SendChannelSerializer
import fleet.util.channels.channels
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.Serializable

@Serializable
data class MessageDialog(
  override val title: String,
  val confirmation: String,
  override val message: String,
  override val requestor: RequestorId,
  @Serializable(with = SendChannelSerializer::class)
  val sync: SendChannel<Unit>
) : MercuryDialog {

  companion object {

    suspend fun RequestorId.showMessageDialogAndWait(title: String, confirmation: String, message: String, emit: suspend (MessageDialog) -> Unit) {
      val (send, receive) = channels<Unit>()

      val dialog = MessageDialog(title, confirmation, message, this, send)
      // Emitting first matters: until the dialog is out, nothing can send on sync, so the wait
      // would never end.
      emit(dialog)

      // wait for user to press the button before returning
      receive.receive()
    }
  }
}
