/*
 * Applies the same step as the analyzer to the file path completer: each path goes through
 * expandMacro, with its file address and node, before the base class resolves it.
 */
package fleet.frontend.run.api.schema

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.topology.Filesystem
import fleet.schema.frontend.kind.FilePathCompleter

open class MacroFilePathCompleter(canPathBeRelative: Boolean, directoriesOnly: Boolean = false) : FilePathCompleter(canPathBeRelative, directoriesOnly) {
  override suspend fun resolvePath(fs: Filesystem, path: String, node: SyntaxNode?, fileAddress: FileAddress, canPathBeRelative: Boolean): String? {
    // Directory-only filtering and relative-path rules stay entirely with the inherited completer.
    return super.resolvePath(fs, expandMacro(path, fileAddress, node), node, fileAddress, canPathBeRelative)
  }
}
