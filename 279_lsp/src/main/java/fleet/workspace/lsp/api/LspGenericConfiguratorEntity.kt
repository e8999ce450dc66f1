/*
 * Lets a generic LSP configurator be stored as an entity whose mutable patterns, label and id back
 * the project configurator's properties. Project directories are derived from the matched files,
 * and serving a project root does nothing.
 */
package fleet.workspace.lsp.api

import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

interface LspGenericConfiguratorEntity : ProjectConfiguratorEntity {
  /**
   * These getters read the mutable vars on every access, so reassigning patterns, labelName or
   * configuratorId changes what the configurator reports.
   */
  override val projectFilePatterns: List<Pattern> get() = patterns
  override val label: String get() = labelName
  override val id: ConfiguratorId get() = configuratorId

  var patterns: List<Pattern>
  var labelName: String
  var configuratorId: ConfiguratorId

  // The project directories are the topmost parents of the matched files.
  @Deprecated("Use watchProjectDirectories instead.", ReplaceWith("watchProjectDirectories(matches, root)"))
  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> =
    matches.mapNotNull { it.parent() }.toSet().rootDirectories()

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity): Unit = Unit
}
