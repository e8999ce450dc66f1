/*
 * Extends the file path analyzer so that each path is first passed through expandMacro, with its
 * file address and syntax node. The inherited resolution then runs on the expanded string.
 */
package fleet.frontend.run.api.schema

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.topology.Filesystem
import fleet.schema.frontend.kind.AllowedFileTypes
import fleet.schema.frontend.kind.FilePathAnalyzer

open class MacroFilePathAnalyzer(canPathBeRelative: Boolean, allowedFileTypes: AllowedFileTypes = AllowedFileTypes.ANY) : FilePathAnalyzer(canPathBeRelative, allowedFileTypes) {
  override suspend fun resolvePath(fs: Filesystem, path: String, node: SyntaxNode?, fileAddress: FileAddress, canPathBeRelative: Boolean): String? {
    // Expansion must come first so the base resolver sees the final string. The canPathBeRelative
    // argument, not the constructor value, is what is forwarded.
    val expandedMacro = expandMacro(path, fileAddress, node)
    return super.resolvePath(fs, expandedMacro, node, fileAddress, canPathBeRelative)
  }
}
