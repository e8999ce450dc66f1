/*
 * Lists the Amper file patterns that mark a project and reduces the matched files to candidate
 * project directories.
 */
package fleet.plugins.amper.workspace

import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.Pattern
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.plugins.smartMode.workspace.ProjectConfigurator

internal interface AmperProjectConfiguratorBase : ProjectConfigurator {
  override val projectFilePatterns: List<Pattern> get() {
    return listOf(
      Pattern("project.yaml"),
      Pattern("module.yaml"),
      Pattern("*.module-template.yaml"),
      Pattern("*.amper"),
    )
  }

  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    // Each match becomes its parent directory. Matches without a parent are dropped and duplicates
    // merged before rootDirectories is applied.
    return matches.mapNotNull { it.parent() }.toSet().rootDirectories()
  }
}
