/*
 * Gives path completion the same working-directory prefixing as the analyzer, through the same
 * expandWorkingDir call.
 */
package fleet.frontend.run.api.schema

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.topology.Filesystem

open class RunFilePathCompleter(
  canPathBeRelative: Boolean,
  directoriesOnly: Boolean = false
) : MacroFilePathCompleter(canPathBeRelative, directoriesOnly) {

  /**
   * Prefixing happens before the inherited resolution sees the path.
   */
  override suspend fun resolveRelativePath(fs: Filesystem, path: String, node: SyntaxNode?, fileAddress: FileAddress): String? {
    val runPath = expandWorkingDir(fs.os, path, node, fileAddress)
    return super.resolveRelativePath(fs, runPath, node, fileAddress)
  }
}
