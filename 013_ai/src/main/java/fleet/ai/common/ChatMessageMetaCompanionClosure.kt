/*
 * Builds a kotlinx.serialization polymorphic serializer for the sealed ChatMessageMeta, pairing
 * each listed subclass with its generated serializer.
 */
package fleet.ai.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object ChatMessageMetaCompanionClosure : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> {
    return SealedClassSerializer(
        serialName = "fleet.ai.common.ChatMessageMeta",
        baseClass = ChatMessageMeta::class,
        subclasses = arrayOf(
          ChatMessageMeta.Error::class,
          ChatMessageMeta.InProgress::class,
          ChatMessageMeta.Warning::class),
        subclassSerializers = arrayOf(
          ChatMessageMeta.Error.serializer(),
          ChatMessageMeta.InProgress.serializer(),
          ChatMessageMeta.Warning.serializer())) as KSerializer<Any>
  }
}
