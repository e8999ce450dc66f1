/*
 * Plugs EventLogExternalSettings into kotlinx serialization by delegating to
 * EventLogExternalSettingsSurrogate: decoding reads a surrogate and converts it, and encoding
 * converts through toSurrogate first.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.config.v4.EventLogExternalSettings
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object EventLogExternalSettingsSerializer :
  KSerializer<EventLogExternalSettings> {
  /**
   * Reusing the surrogate's descriptor keeps the declared shape identical to what deserialize and
   * serialize read and write.
   */
  override val descriptor: SerialDescriptor =
    EventLogExternalSettingsSurrogate.serializer().descriptor

  override fun deserialize(decoder: Decoder): EventLogExternalSettings {
    return decoder.decodeSerializableValue(EventLogExternalSettingsSurrogate.serializer())
      .toEventLogExternalSettings()
  }

  override fun serialize(encoder: Encoder, value: EventLogExternalSettings) {
    encoder.encodeSerializableValue(
      EventLogExternalSettingsSurrogate.serializer(),
      toSurrogate(value),
    )
  }
}
