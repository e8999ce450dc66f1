/*
 * Serializable mutable record: an abbreviation string with three integer positions.
 */
package fleet.plugins.emmet.frontend

import kotlinx.serialization.Serializable

@Serializable
data class Abbreviation(
        var abbreviation: String,
        var location: Int,
        var start: Int,
        var end: Int
)
