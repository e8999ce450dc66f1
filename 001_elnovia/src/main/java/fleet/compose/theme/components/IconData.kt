/*
 * Bundles a resource reader, path, optional palette and density; equality and hashing use all
 * four.
 */
package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density

import elnovia.ui.ResourceReader

internal data class IconData(
        val resourceReader: ResourceReader,
        val path: String,
        val palette: Map<String, Color>?,
        val density: Density
)
