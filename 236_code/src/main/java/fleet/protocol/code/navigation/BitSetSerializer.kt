package fleet.protocol.code.navigation

import java.util.BitSet
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.LongArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Writes a [BitSet] as the longs that hold its bits. */
object BitSetSerializer : KSerializer<BitSet> {
  private val longs = LongArraySerializer()
  override val descriptor: SerialDescriptor = SerialDescriptor("java.util.BitSet", longs.descriptor)
  override fun serialize(encoder: Encoder, value: BitSet) = encoder.encodeSerializableValue(longs, value.toLongArray())
  override fun deserialize(decoder: Decoder): BitSet = BitSet.valueOf(decoder.decodeSerializableValue(longs))
}
