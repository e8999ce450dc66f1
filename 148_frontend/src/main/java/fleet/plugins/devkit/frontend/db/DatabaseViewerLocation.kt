/*
 * Holds one DatabaseViewTreeItem as a serializable value; equality and hashing follow that item.
 */
package fleet.plugins.devkit.frontend.db

import kotlinx.serialization.Serializable

@Serializable
internal data class DatabaseViewerLocation(val item: DatabaseViewTreeItem)
