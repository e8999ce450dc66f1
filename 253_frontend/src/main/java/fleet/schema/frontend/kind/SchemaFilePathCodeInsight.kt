/*
 * Turns a path string from a config file into an absolute path string, or null when it cannot be
 * placed. resolvePath expands a leading tilde and keeps absolute paths. Only if relative paths are
 * allowed does it delegate to resolveRelativePath, which picks a base directory from the file's
 * location and the workspace roots.
 */
package fleet.schema.frontend.kind

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.parent
import fleet.api.resolveChild
import fleet.api.startsWith
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem

interface SchemaFilePathCodeInsight {

    suspend fun resolvePath(
        fs: Filesystem,
        path: String,
        node: SyntaxNode?,
        fileAddress: FileAddress,
        canPathBeRelative: Boolean,
    ): String? =
        path
            .replaceTilda(fs)
            .let {
                // Absoluteness follows the filesystem's OS rules; a relative path with
                // canPathBeRelative false yields null.
                if (ProtocolPath.isAbsolutePath(it, fs.os)) it
                else if (canPathBeRelative) resolveRelativePath(
                    fs,
                    it,
                    node,
                    fileAddress
                )  //then try handle relative
                else null
            }

    /**
     * Relative paths go through three ordered cases; in the last, zero roots or several roots
     * containing the file give null.
     */
    suspend fun resolveRelativePath(
        fs: Filesystem,
        path: String,
        node: SyntaxNode?,
        fileAddress: FileAddress,
    ): String? {
        if (ProtocolPath.isAbsolutePath(path, fs.os)) {
            return path
        } else {
            //first try to find the root absolute path
            val baseDir = when {
                // For a file such as ~/folder/file, the base is the first shared workspace root,
                // or null if none exists.
                fileAddress.path.parent()?.parent() == fs.userHome?.path -> {
                    //~/{folder }
                    SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress?.path ?: return null
                }
                // Inside a .fleet directory the base is that directory's parent.
                fileAddress.path.parent()?.name == ".fleet" -> {
                    requireNotNull(fileAddress.path.parent()?.parent())
                }
                else -> {
                    //first check if can be handle by shared workspace roots
                    SharedWorkspaceRootEntity.all().singleOrNull { root ->
                        fileAddress.startsWith(root.dirAddress)
                    }?.dirAddress?.path ?: return null
                }
            }

            //then try to directly append to the abs path
            return baseDir.resolveChild(path).joinToString()
        }
    }

    /**
     * Only a leading tilde is replaced; when the home is unknown the string comes back unchanged.
     */
    private fun String.replaceTilda(fs: Filesystem): String {
        return if (startsWith("~")) replaceFirst("~",
            fs.userHome?.path?.joinToString() ?: return this
        ) else
            this
    }

    /**
     * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz"; without a dot the whole
     * string is returned.
     */
    fun String.extension(): String = takeLastWhile { it != '.' }
}
