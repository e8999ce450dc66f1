/*
 * Builds the polymorphic kotlinx.serialization serializer for the AbstractDownloadProgress sealed
 * family, which covers its three download events. Each call to invoke creates a new
 * SealedClassSerializer and casts it unchecked to KSerializer<Any>.
 */
package fleet.supervisor.impl.output

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object ProtocolMessageAbstractDownloadProgressCompanionClosure : () -> KSerializer<Any> {
  @OptIn(InternalSerializationApi::class)
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> {
    // The first argument is the serial name. The subclass array and the serializer array are
    // paired by position, so both must list the same classes in the same order.
    return SealedClassSerializer(
      "fleet.supervisor.impl.output.ProtocolMessage.AbstractDownloadProgress",
      ProtocolMessage.AbstractDownloadProgress::class,
      arrayOf(
        ProtocolMessage.AbstractDownloadProgress.DownloadFinished::class,
        ProtocolMessage.AbstractDownloadProgress.DownloadProgress::class,
        ProtocolMessage.AbstractDownloadProgress.DownloadStarted::class,
      ),
      arrayOf<KSerializer<out ProtocolMessage.AbstractDownloadProgress>>(
        ProtocolMessage.AbstractDownloadProgress.DownloadFinished.serializer(),
        ProtocolMessage.AbstractDownloadProgress.DownloadProgress.serializer(),
        ProtocolMessage.AbstractDownloadProgress.DownloadStarted.serializer(),
      ),
    ) as KSerializer<Any>
  }
}
