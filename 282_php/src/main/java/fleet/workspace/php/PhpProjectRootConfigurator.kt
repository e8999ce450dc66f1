/*
 * Configures PHP project roots, treating any directory that holds composer.json or composer.lock
 * as a project. Discovery turns matched files into directories, and serving a root writes a
 * boolean under IS_COMPOSER_PROJECT saying whether either file is present there.
 */
package fleet.workspace.php

import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.project.setMeta
import fleet.common.topology.Filesystem
import fleet.kernel.rete.first
import fleet.php.common.PHP_CONFIGURATOR_ID
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

import kotlinx.serialization.json.JsonPrimitive

interface PhpProjectRootConfigurator : ProjectConfiguratorEntity {
  override val projectFilePatterns: List<Pattern>
    get() = listOf(
      Pattern("composer.json"),
      Pattern("composer.lock"),
    )

  override val label: String
    get() = "intellij"

  override val id: ConfiguratorId
    get() = PHP_CONFIGURATOR_ID

  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    // Each matched file yields its parent directory, and mapNotNull drops files with no parent.
    // toSet merges duplicates, so composer.json and composer.lock in one folder give one entry.
    // rootDirectories then filters that set.
    return matches.mapNotNull { it.parent() }.toSet().rootDirectories()
  }

  // Records on the project root whether a Composer manifest or lock file is present.
  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    val rootDir = projectRootEntity.fileAddress
    val filesystem = Filesystem.query(rootDir.hostId).first().fs
    // Either file alone is enough: a root with only composer.lock still gets true, and the lock
    // file is checked only when composer.json is absent.
    val composerJsonFound = filesystem.exists(rootDir.path.child("composer.json")) ||
                            filesystem.exists(rootDir.path.child("composer.lock"))
    val value = JsonPrimitive(composerJsonFound)

    projectRootEntity.setMeta(
      name = IS_COMPOSER_PROJECT,
      value = value,
      componentId = PHP_CONFIGURATOR_ID,
    )
  }
}
