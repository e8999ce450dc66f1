/*
 * A serializable wrapper that holds exactly one tree item as a location.
 */
package fleet.plugins.devkit.frontend.db

import kotlinx.serialization.Serializable

@Serializable
data class DatabaseViewerLocation(val item: DatabaseViewTreeItem)
