/*
 * Serializable rectangle given by its left, top, right and bottom edges as floats.
 */
package fleet.frontend.layout.recovery

import kotlinx.serialization.Serializable

@Serializable
data class PRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
)
