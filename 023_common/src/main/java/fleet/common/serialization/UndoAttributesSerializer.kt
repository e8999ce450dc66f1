/*
 * Serializes UndoGroupAttributes by delegating to a DurableMapSerializer, wrapping each decoded
 * map in UndoGroupAttributes and encoding only its map.
 */
package fleet.common.serialization

import andel.undo.DurableKey
import andel.undo.DurableMapSerializer
import andel.undo.UndoGroupAttributes
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The keys lookup is passed unchanged to DurableMapSerializer and may return null for a key name.
 */
class UndoAttributesSerializer(keys: (String) -> DurableKey<*, *>?) : KSerializer<UndoGroupAttributes> {

  private val mapSerializer: DurableMapSerializer<UndoGroupAttributes> = DurableMapSerializer(keys)

  /**
   * The descriptor is the map serializer's, so the encoded form is that of the plain map.
   */
  override val descriptor: SerialDescriptor
    get() = mapSerializer.descriptor

  override fun deserialize(decoder: Decoder): UndoGroupAttributes =
    UndoGroupAttributes(mapSerializer.deserialize(decoder))

  override fun serialize(encoder: Encoder, value: UndoGroupAttributes) {
    mapSerializer.serialize(encoder, value.map)
  }
}
