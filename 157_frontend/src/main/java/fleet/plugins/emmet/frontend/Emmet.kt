/*
 * Serializable record grouping line, preview and snippet strings with one Abbreviation.
 */
package fleet.plugins.emmet.frontend

import kotlinx.serialization.Serializable

@Serializable
data class Emmet(
        var line: String,
        var preview: String,
        var snippet: String,
        var abbreviation: Abbreviation
)
