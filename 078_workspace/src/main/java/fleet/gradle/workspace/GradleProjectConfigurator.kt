/*
 * Defines the Gradle project configurator entity, which turns build files found in a workspace
 * into project directories. discoverProjectDirectories first runs the matches through
 * filterMatches, then takes each remaining file's parent directory and removes duplicates before
 * passing the set to rootDirectories. The files it receives are selected by projectFilePatterns.
 */
package fleet.gradle.workspace

import fleet.api.FileAddress
import fleet.api.getName
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.gradle.common.GRADLE_CONFIGURATOR_ID
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

interface GradleProjectConfigurator : ProjectConfiguratorEntity {
  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    // Files whose parent is null are dropped by mapNotNull and yield no directory.
    val configuratorDirs = filterMatches(matches).mapNotNull {
      parent(it)
    }
    // toSet collapses a directory holding both build.gradle.kts and settings.gradle.kts into one
    // entry.
    return rootDirectories(configuratorDirs.toSet())
  }

  /**
   * Only an exact name match is removed, so "build.gradle" stays and a bare ".gradle" goes.
   */
  override fun filterMatches(matches: Set<FileAddress>): Collection<FileAddress> {
    // skip entries named exactly ".gradle"
    return matches.filterNot { file -> file.getName() == ".gradle" }
  }

  override val projectFilePatterns: List<Pattern>
    get() = listOfNotNull(
      Pattern("*.gradle"),
      Pattern("*.gradle.kts"),
    )

  override val label: String
    get() = "intellij"

  override val id: ConfiguratorId
    get() = GRADLE_CONFIGURATOR_ID

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
  }
}
