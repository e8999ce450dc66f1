package fleet.rpc.relay

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Messages that a client and the host exchange over the relay before and after authorization.
 */
@Serializable
sealed class EndToEndTransportMessage {
  /** First message of each side, naming the key it speaks with. */
  @Serializable
  data class Greeting(val fingerprint: Fingerprint) : EndToEndTransportMessage()

  /** The client's credentials for the authorizer named by its key. */
  @Serializable
  data class AuthorizationRequest(val authorizer: String, val credentials: JsonElement) : EndToEndTransportMessage()

  @Serializable
  data object AccessGranted : EndToEndTransportMessage()

  @Serializable
  data class AccessDenied(val reason: String) : EndToEndTransportMessage()

  /** Application bytes, sent once access is granted. */
  @Serializable
  class Payload(val data: ByteArray) : EndToEndTransportMessage()
}
