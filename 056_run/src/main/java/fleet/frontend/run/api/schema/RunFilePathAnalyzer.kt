/*
 * Makes the file-path analyzer resolve relative paths against the run configuration's working
 * directory before the inherited resolution runs.
 */
package fleet.frontend.run.api.schema

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.topology.Filesystem
import fleet.schema.frontend.kind.AllowedFileTypes

open class RunFilePathAnalyzer(
  leading: Boolean,
  allowedFileTypes: AllowedFileTypes = AllowedFileTypes.ANY,
): MacroFilePathAnalyzer(leading, allowedFileTypes) {

  /**
   * Only the path is rewritten; fs, node and fileAddress pass through unchanged.
   */
  override suspend fun resolveRelativePath(fs: Filesystem, path: String, node: SyntaxNode?, fileAddress: FileAddress): String? {
    val runPath = expandWorkingDir(fs.os, path, node, fileAddress)
    return super.resolveRelativePath(fs, runPath, node, fileAddress)
  }

}
