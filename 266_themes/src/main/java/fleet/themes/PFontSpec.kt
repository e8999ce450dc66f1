/*
 * Turns a deserialized font description into a Compose FontSpec, returning null and logging a
 * warning when family or size is missing.
 */
package fleet.themes

import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.unit.sp

import fleet.compose.theme.text.FontSpec

import kotlinx.serialization.Serializable

private val logger by lazy { createThemeLogger() }

@Serializable
internal data class PFontSpec(
    val family: String? = null,
    val size: Float? = null,
    val weight: Int? = 400,
    val italic: Boolean? = false,
    val variations: List<PFontVariation> = emptyList(),
) {
    fun asFontSpec(): FontSpec? {
        if (family == null || size == null) {
            logger.warn { "Cannot read text spec. Required fields [`family`, `size`] are undefined. $this" }
            return null
        }

        // An empty variation list yields null settings rather than an empty Settings object.
        val fontVariations = if (variations.isNotEmpty()) {
            FontVariation.Settings(*variations.map { (tag, value) -> FontVariation.Setting(tag, value) }.toTypedArray())
        } else {
            null
        }

        // Weight or italic given explicitly as null still resolve to 400 and false, matching the
        // declared defaults.
        return FontSpec(family, size.sp, weight ?: 400, italic ?: false, fontVariations)
    }
}
