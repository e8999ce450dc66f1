/*
 * Finds PHP project directories from composer.json or composer.lock matches and records on each
 * served root whether either file is present. discoverProjectDirectories turns matched files into
 * their directories. serveProjectRoot checks the root's host filesystem and stores the answer
 * under IS_COMPOSER_PROJECT, which the toolchain condition in PhpToolchainPhpToolchainClosure4
 * later reads.
 */
package fleet.workspace.php

import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.project.setMeta
import fleet.common.topology.Filesystem
import fleet.kernel.rete.first
import fleet.php.common.PHP_CONFIGURATOR_ID
import fleet.plugins.smartMode.workspace.ProjectConfigurator
import kotlinx.serialization.json.JsonPrimitive

internal class PhpProjectRootConfigurator : ProjectConfigurator {
  override val projectFilePatterns: List<Pattern>
    get() = listOf(Pattern("composer.json"), Pattern("composer.lock"))

  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    // Matches without a parent are dropped. A composer.json and composer.lock in the same
    // directory yield that directory only once.
    return matches.mapNotNull { it.parent() }.toSet().rootDirectories()
  }

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    val rootDir = projectRootEntity.fileAddress
    val fsOps = Filesystem.query(rootDir.hostId).first().fs

    // Either file is enough, so a root with only composer.lock is still marked as a Composer
    // project.
    val isComposerProject = with(fsOps) {
      exists(rootDir.path.child("composer.json")) ||
      exists(rootDir.path.child("composer.lock"))
    }

    // Stored as a JSON boolean under the PHP configurator id, so false is written explicitly
    // rather than left absent.
    setMeta(projectRootEntity, IS_COMPOSER_PROJECT, JsonPrimitive(isComposerProject), configuratorId = PHP_CONFIGURATOR_ID)
  }
}
