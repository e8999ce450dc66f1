/*
 * Holds one font variation axis as a tag and value.
 */
package fleet.themes

import kotlinx.serialization.Serializable

@Serializable
internal data class PFontVariation(
    val tag: String,
    val value: Float
)
