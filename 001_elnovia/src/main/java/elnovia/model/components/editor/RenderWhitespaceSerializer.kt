/*
 * Reads and writes RenderWhitespace as one string, using the enum name on output.
 */
package elnovia.model.components.editor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class RenderWhitespaceSerializer : KSerializer<RenderWhitespace> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("RenderWhitespace", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): RenderWhitespace {
        val string = decoder.decodeString()
        // "Tabs" also maps to All, and any other text, including "None" or an unknown value,
        // yields None, so reading never fails; All is written back as "All".
        return when (string) {
            "Tabs", "All" -> RenderWhitespace.All
            else -> RenderWhitespace.None
        }
    }

    override fun serialize(encoder: Encoder, value: RenderWhitespace) {
        encoder.encodeString(value.name)
    }
}
