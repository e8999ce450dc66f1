/*
 * Derives display strings for a RecentWorkspace: raw locations for tooltips, home-collapsed paths
 * with a name fallback, and rename detection.
 */
package fleet.frontend.workspace

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.fs.collapseUserHome
import fleet.frontend.fsd.localFileAddress

fun RecentWorkspace.tooltip(): String = locations.joinToString(", ")

fun RecentWorkspace.shortPathOrName(): String = shortPath().ifEmpty { displayName }

fun RecentWorkspace.shortPath(): String =
    locations.joinToString(", ") { path ->
        val location = ProtocolPath.ofOrNull(path, Os.local())
        if (location != null) {
            // Paths that fail to parse, or whose address cannot be collapsed, appear unchanged in
            // the joined string.
            collapseUserHome(localFileAddress(location)) ?: path
        } else path
    }

val RecentWorkspace.displayName get() = name ?: originalName

val RecentWorkspace.isRenamed get() = !name.isNullOrEmpty()
