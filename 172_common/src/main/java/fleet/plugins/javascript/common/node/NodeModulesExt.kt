/*
 * Finds Node.js project markers on a file's host filesystem: a node_modules directory, a
 * non-directory package.json, or a named package in the nearest node_modules upward. Each function
 * first resolves the filesystem from hostId and returns null, or false through isNodeModulesRoot,
 * when none is registered.
 */
package fleet.plugins.javascript.common.node

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.child
import fleet.api.exists
import fleet.api.fileAttributesOrNull
import fleet.api.getOrNull
import fleet.api.parent
import fleet.common.topology.Filesystem

private const val PACKAGE_JSON = "package.json"

const val NODE_MODULES = "node_modules"

suspend fun FileAddress.getNodeModulesIfExists(): FileAddress? {
    val fs = Filesystem.lookup(hostId)?.fs ?: return null
    return child(NODE_MODULES).takeIf {
        // Missing attributes yield null, which is not true, so the directory counts as absent.
        fs.fileAttributesOrNull(it.path)?.isDirectory == true
    }
}

suspend fun FileAddress.getPackageJsonIfExists(): FileAddress? {
    val fs = Filesystem.lookup(hostId)?.fs ?: return null
    return child(PACKAGE_JSON).takeIf {
        // Comparing with false rejects both a missing entry and a directory named package.json.
        fs.fileAttributesOrNull(it.path)?.isDirectory == false
    }
}

suspend fun FileAddress.isNodeModulesRoot(): Boolean =
    getNodeModulesIfExists() != null || getPackageJsonIfExists() != null

// Walks up from this directory, looking for the first node_modules entry whose name is in names.
suspend fun FileAddress.findNodeModulesPackage(names: Array<String>): FileAddress? {
    val namesSet = names.toSet()
    val fs: FsApi = Filesystem.lookup(hostId)?.fs ?: return null
    var dir: FileAddress? = this
    while (dir != null) {
        val nmRoot = dir.child(NODE_MODULES)
        if (fs.exists(nmRoot.path)) {
            // A failed listing is treated as empty, so the search moves on to the parent.
            val children = fs.listDirectory(nmRoot.path, false).getOrNull() ?: emptyList()
            val pkgDir = children.firstOrNull { it.name in namesSet }
            // Listing order decides between several matching names, not the order of names.
            if (pkgDir != null) return nmRoot.child(pkgDir.name)
        }
        dir = dir.parent()
    }
    return null
}
