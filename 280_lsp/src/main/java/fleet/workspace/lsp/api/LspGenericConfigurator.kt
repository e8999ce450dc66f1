/*
 * Acts as a project configurator that recognizes projects only by the given file patterns and
 * needs no per-project setup.
 */
package fleet.workspace.lsp.api

import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.plugins.smartMode.workspace.ProjectConfigurator

class LspGenericConfigurator(
  private val patterns: List<Pattern>,
) : ProjectConfigurator {

  override val projectFilePatterns: List<Pattern>
    get() = patterns

  @Deprecated(
    message = "Use watchProjectDirectories instead.",
    replaceWith = ReplaceWith("watchProjectDirectories(matches, root)")
  )
  /**
   * The parent directories of matched files are deduplicated, and the root directories among them
   * are returned; a match with no parent is dropped.
   */
  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> =
    rootDirectories(matches.mapNotNull { it.parent() }.toSet())

  /**
   * No work is done when a project root is served.
   */
  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    return
  }
}
