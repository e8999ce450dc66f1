/*
 * Holds a serializable list of path strings, read from the clipboard's cut-files format when
 * pasting.
 */
package fleet.plugins.misc.frontend.clipboard

import kotlinx.serialization.Serializable

@Serializable
data class FilePaths(val paths: List<String>)
