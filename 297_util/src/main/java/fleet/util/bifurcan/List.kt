package fleet.util.bifurcan

import fleet.util.toBifurcan
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** The persistent list of bifurcan, under the name the program uses. */
typealias List<T> = io.lacuna.bifurcan.List<T>

/** Writes a persistent list as the list of its elements, each with [elementSerializer]. */
class BifurcanListSerializer<T>(elementSerializer: KSerializer<T>) : KSerializer<List<T>> {
  private val elements = ListSerializer(elementSerializer)
  override val descriptor: SerialDescriptor get() = elements.descriptor
  override fun serialize(encoder: Encoder, value: List<T>) = elements.serialize(encoder, value.toList())
  override fun deserialize(decoder: Decoder): List<T> = elements.deserialize(decoder).toBifurcan()
}
