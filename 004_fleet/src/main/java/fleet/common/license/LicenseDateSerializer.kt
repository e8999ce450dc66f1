/*
 * Turns LocalDate values into plain yyyy-MM-dd strings for kotlinx.serialization and reads them
 * back with the same pattern, so what is written can be read again.
 */
package fleet.common.license

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@Serializer(forClass = LocalDate::class)
object LicenseDateSerializer : KSerializer<LocalDate> {
    private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /**
     * Declared as a primitive string, so each date becomes a single string value rather than a
     * nested structure.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("java.time.LocalDate", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: LocalDate) {
        val parsedData = value.format(formatter)
        encoder.encodeString(parsedData)
    }

    /**
     * Parsing throws DateTimeParseException when the text does not match the pattern. For example,
     * a month or day written with one digit is rejected, because MM and dd need two.
     */
    override fun deserialize(decoder: Decoder): LocalDate {
        return LocalDate.parse(decoder.decodeString(), formatter)
    }
}
