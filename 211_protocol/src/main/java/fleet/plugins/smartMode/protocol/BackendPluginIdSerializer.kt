/*
 * Serializes BackendPluginId as a plain string by delegating to the built-in String serializer, so
 * the encoded form holds no wrapper object.
 */
package fleet.plugins.smartMode.protocol

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class BackendPluginIdSerializer : KSerializer<BackendPluginId> {
  /**
   * Reusing String's descriptor makes the schema identical to a primitive string.
   */
  override val descriptor: SerialDescriptor = String.serializer().descriptor

  override fun deserialize(decoder: Decoder): BackendPluginId =
    BackendPluginId(String.serializer().deserialize(decoder))

  override fun serialize(encoder: Encoder, value: BackendPluginId) {
    String.serializer().serialize(encoder, value.id)
  }
}
