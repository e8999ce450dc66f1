/*
 * Builds the polymorphic serializer for the whole ProtocolMessage sealed hierarchy. It lists only
 * concrete leaves: the three download events plus the connection and error events, without the
 * intermediate AbstractDownloadProgress type. Each invoke creates a new serializer, cast unchecked
 * to KSerializer<Any>.
 */
package fleet.supervisor.impl.output

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object ProtocolMessageCompanionClosure : () -> KSerializer<Any> {
  @OptIn(InternalSerializationApi::class)
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> {
    // Classes and serializers are matched by index, so the two arrays must stay in the same order.
    return SealedClassSerializer(
      "fleet.supervisor.impl.output.ProtocolMessage",
      ProtocolMessage::class,
      arrayOf(
        ProtocolMessage.AbstractDownloadProgress.DownloadFinished::class,
        ProtocolMessage.AbstractDownloadProgress.DownloadProgress::class,
        ProtocolMessage.AbstractDownloadProgress.DownloadStarted::class,
        ProtocolMessage.ConnectionEvent::class,
        ProtocolMessage.ErrorEvent::class,
      ),
      arrayOf<KSerializer<out ProtocolMessage>>(
        ProtocolMessage.AbstractDownloadProgress.DownloadFinished.serializer(),
        ProtocolMessage.AbstractDownloadProgress.DownloadProgress.serializer(),
        ProtocolMessage.AbstractDownloadProgress.DownloadStarted.serializer(),
        ProtocolMessage.ConnectionEvent.serializer(),
        ProtocolMessage.ErrorEvent.serializer(),
      ),
    ) as KSerializer<Any>
  }
}
