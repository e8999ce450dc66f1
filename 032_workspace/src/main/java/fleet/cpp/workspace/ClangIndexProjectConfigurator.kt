/*
 * Configures the clangd-indexer configurator by fixing its label and id, doing nothing when a
 * project root is served, and running project discovery only when a per-root setting allows it.
 */
package fleet.cpp.workspace

import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.querySettingsKey
import fleet.cpp.common.CLANGD_INDEX_CONFIGURATOR_ID
import fleet.cpp.common.FleetClangdSettingsKeys

interface ClangIndexProjectConfigurator : ClangProjectConfiguratorBase {
  override val label: String get() = "clangd-indexer"
  override val id: ConfiguratorId get() = CLANGD_INDEX_CONFIGURATOR_ID

  /**
   * Serving a project root is a no-op, so no per-root setup happens for this configurator.
   */
  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {}

  // Projects are only discovered when the JetBrains clangd indexer is enabled for the workspace root.
  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    // The setting is read at the root's directory address, so each workspace root can differ; when
    // it is off, all matches yield no projects.
    if (!querySettingsKey(FleetClangdSettingsKeys.useJbClangdIndexer, root.dirAddress)) return emptyList()
    return super.discoverProjectDirectories(matches, root)
  }
}
