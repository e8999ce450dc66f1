package fleet.common.fs

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Writes a ConfiguratorId as its bare id string. */
object ConfiguratorIdSerializer : KSerializer<ConfiguratorId> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.common.fs.ConfiguratorId", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: ConfiguratorId) {
    encoder.encodeString(ConfiguratorIdSerializerClosure(value))
  }

  override fun deserialize(decoder: Decoder): ConfiguratorId = ConfiguratorIdSerializerClosure2(decoder.decodeString())
}
