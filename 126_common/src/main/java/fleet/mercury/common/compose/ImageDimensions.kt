/*
 * Serializable value holding an image's integer width and height with a scale.
 */
package fleet.mercury.common.compose

import kotlinx.serialization.Serializable

@Serializable
data class ImageDimensions(
    val width: Int,
    val height: Int,
    val scale: Double,
)
