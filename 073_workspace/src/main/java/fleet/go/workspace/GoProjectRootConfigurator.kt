/*
 * Go projects are recognized by go.mod or go.work files, and their parent directories become
 * project roots. While a root is served, its go.path metadata follows the current toolchain.
 */
package fleet.go.workspace

import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.withProjectRootSingleton
import fleet.common.project.setMeta
import fleet.go.common.GO_CONFIGURATOR_ID
import fleet.go.common.getGoPath
import fleet.go.protocol.FleetGoApi
import fleet.go.protocol.GO_ROOT
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.toolchain.common.api.get
import kotlinx.serialization.json.JsonPrimitive

interface GoProjectRootConfigurator : ProjectConfiguratorEntity {
  override val projectFilePatterns: List<Pattern>
    get() = listOf(Pattern(arrayOf("go.mod")), Pattern(arrayOf("go.work")))

  override val label: String
    get() = "intellij"

  override val id: ConfiguratorId
    get() = GO_CONFIGURATOR_ID

  /**
   * Each matched file maps to its parent directory, and files without a parent are dropped. The
   * set removes duplicates, so /a/go.mod and /a/go.work give /a once.
   */
  override suspend fun discoverProjectDirectories(
    matches: Set<FileAddress>,
    root: SharedWorkspaceRootEntity,
  ): List<FileAddress> = rootDirectories(matches.mapNotNull(FileAddress::parent).toSet())

  override suspend fun serveProjectRoot(
    projectRootEntity: SharedProjectRootEntity,
  ) = withProjectRootSingleton(FleetGoApi, projectRootEntity) { goService ->
    query {
      // The collect block runs again for each new value this query yields, so go.path is rewritten
      // when the toolchain changes.
      GO_ROOT.get(projectRootEntity)
    }.collect { toolchain ->
      val goPath = toolchain?.properties?.getGoPath() ?: goService.api.findGoPath(projectRootEntity.fileAddress.hostId)
      logger.info { "GO: updated gopath is `$goPath`" }
      projectRootEntity.setMeta("go.path", JsonPrimitive(goPath), GO_CONFIGURATOR_ID)
    }
  }
}
