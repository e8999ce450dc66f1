/*
 * Writes a NavigationRange.Offsets as a structure of two longs, "start" and "endInclusive", and
 * reads it back. The element indices 0 and 1 fixed by the descriptor tie serialize and deserialize
 * together.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.navigation.NavigationRange
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object NavigationRangeSerializer : KSerializer<NavigationRange.Offsets> {
  /**
   * The declaration order sets the element indices, so reordering these lines would swap start and
   * end in both directions.
   */
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("NavigationRange") {
    element<Long>("start")
    element<Long>("endInclusive")
  }

  override fun serialize(encoder: Encoder, value: NavigationRange.Offsets) {
    encoder.encodeStructure(descriptor) {
      encodeLongElement(descriptor, 0, value.startOffset)
      encodeLongElement(descriptor, 1, value.endOffset)
    }
  }

  override fun deserialize(decoder: Decoder): NavigationRange.Offsets {
    return decoder.decodeStructure(descriptor) {
      // A field that is missing from the input stays 0.
      var start = 0L
      var end = 0L

      // Elements may arrive in any order, so they are matched by index until DECODE_DONE.
      loop@ while (true) {
        when (val index = decodeElementIndex(descriptor)) {
          CompositeDecoder.DECODE_DONE -> break@loop
          0 -> start = decodeLongElement(descriptor, 0)
          1 -> end = decodeLongElement(descriptor, 1)
          else -> throw SerializationException("Unexpected index: $index")
        }
      }

      NavigationRange.Offsets(start, end)
    }
  }
}
