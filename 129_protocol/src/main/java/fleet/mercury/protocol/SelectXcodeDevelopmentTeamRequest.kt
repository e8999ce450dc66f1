/*
 * Sends a list of Xcode development teams to a requestor and gets back the chosen team, or null,
 * through a send channel that is serialized inside the request.
 */
package fleet.mercury.protocol

import fleet.mercury.protocol.xcode.XcodeDevelopmentTeam
import fleet.rpc.core.SendChannelSerializer
import fleet.util.channels.channels
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.Serializable

@Serializable
data class SelectXcodeDevelopmentTeamRequest(
  val teams: List<XcodeDevelopmentTeam>,
  override val requestor: RequestorId,
  @Serializable(with = SendChannelSerializer::class)
  val result: SendChannel<XcodeDevelopmentTeam?>,
) : RequestorAware {
  companion object {
    // Emits the request and suspends until a reply arrives on the result channel.
    suspend fun RequestorId.selectXcodeDevelopmentTeamRequestDialogAndWait(
      teams: List<XcodeDevelopmentTeam>,
      emit: suspend (SelectXcodeDevelopmentTeamRequest) -> Unit,
    ): XcodeDevelopmentTeam? {
      // The send end goes into the request, while the receive end stays here to await the reply.
      val (send, receive) = channels<XcodeDevelopmentTeam?>()
      val request = SelectXcodeDevelopmentTeamRequest(teams, this, send)
      emit(request)
      // Only the first value received is returned, and null is a valid reply.
      return receive.receive()
    }
  }
}
