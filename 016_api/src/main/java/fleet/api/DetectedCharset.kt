/*
 * Serializable sealed result of charset detection: a named charset, unknown with a fallback name,
 * or binary content; each SerialName sets the variant's polymorphic type tag.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class DetectedCharset {
    @Serializable
    @SerialName("Charset")
    data class Charset(val name: String) : DetectedCharset()

    @Serializable
    @SerialName("Unknown")
    data class Unknown(val fallbackCharset: String) : DetectedCharset()

    @Serializable
    @SerialName("Binary")
    data object Binary : DetectedCharset()

    companion object {
        /**
         * Wraps the Java name of UTF-8, so DEFAULT equals Charset("UTF-8").
         */
        val DEFAULT = Charset(Charsets.UTF_8.name())
    }
}
