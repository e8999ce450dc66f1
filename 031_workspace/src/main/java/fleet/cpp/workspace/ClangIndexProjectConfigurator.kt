/*
 * A project configurator that only discovers project directories when the useJbClangdIndexer
 * setting is on for the workspace root; serving a project root does nothing.
 */
package fleet.cpp.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.querySettingsKey
import fleet.cpp.common.FleetClangdSettingsKeys

internal class ClangIndexProjectConfigurator() : ClangProjectConfiguratorBase {

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
  }

  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    // The setting is read for this root's directory, so it can differ from one workspace root to
    // another.
    val useJbClangdIndexer: Boolean = querySettingsKey(FleetClangdSettingsKeys.useJbClangdIndexer, root.dirAddress)

    if (!useJbClangdIndexer) {
      // With the setting off, no directories are reported for this root, whatever files matched.
      return emptyList()
    }

    return super.discoverProjectDirectories(matches, root)
  }
}
