/*
 * Builds the polymorphic serializer for the sealed EndToEndTransportMessage hierarchy and hands it
 * out, erased to KSerializer<Any?>, through a no-argument function object.
 */
package fleet.rpc.relay

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object EndToEndTransportMessageCompanion1 : () -> KSerializer<Any?> {
  /**
   * The cast is unchecked because the built serializer is typed to the sealed base class, not
   * Any?.
   */
  @OptIn(InternalSerializationApi::class)
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any?> = SealedClassSerializer(
    "fleet.rpc.relay.EndToEndTransportMessage",
    EndToEndTransportMessage::class,
    arrayOf(
      EndToEndTransportMessage.AccessDenied::class,
      EndToEndTransportMessage.AccessGranted::class,
      EndToEndTransportMessage.AuthorizationRequest::class,
      EndToEndTransportMessage.Greeting::class,
      EndToEndTransportMessage.Payload::class,
    ),
    arrayOf(
      EndToEndTransportMessage.AccessDenied.serializer(),
      EndToEndTransportMessage.AccessGranted.serializer(),
      EndToEndTransportMessage.AuthorizationRequest.serializer(),
      EndToEndTransportMessage.Greeting.serializer(),
      EndToEndTransportMessage.Payload.serializer(),
    ),
  ) as KSerializer<Any?>
}
