/*
 * Builds a serializable dialog request that carries a send channel for the yes/no answer. The
 * companion extension creates a channel pair, passes the dialog to the caller's emit, then
 * suspends until a Boolean comes back.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.rpc.core.SendChannelSerializer
import fleet.util.channels.channels
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.Serializable

@Serializable
data class ConfirmationDialog(
  val fileAddress: FileAddress?,
  override val title: String,
  val confirmation: String,
  override val message: String,
  override val requestor: RequestorId,
  @Serializable(SendChannelSerializer::class)
  val result: SendChannel<Boolean>,
) : MercuryDialog {
  companion object {
    suspend fun RequestorId.showConfirmationDialogAndWait(
      fileAddress: FileAddress?,
      title: String,
      confirmation: String,
      message: String,
      emit: suspend (ConfirmationDialog) -> Unit,
    ): Boolean {
      val (send, receive) = channels<Boolean>()
      emit(ConfirmationDialog(fileAddress, title, confirmation, message, this, send))
      // Suspends until whoever handles the emitted dialog sends a Boolean on its result channel.
      return receive.receive()
    }
  }
}
