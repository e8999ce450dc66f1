/*
 * Backs a database entity for ProjectConfiguratorEntity. sharedConfiguration is read and written
 * through the attribute id kept in the schema object, while id, label and configurator are read
 * through the interface's own attribute constants. Every project operation (file patterns,
 * discovery, watching, serving, backend preparation) is passed unchanged to the configurator, so
 * the entity adds no logic of its own. Instances come from the schema's create with the eid the
 * database supplies.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedConfiguratorEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow

class ProjectConfiguratorEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ProjectConfiguratorEntityGeneratedSchema,
) : BaseEntity(eid, ProjectConfiguratorEntity::class, initialized), ProjectConfiguratorEntity {
  /**
   * Null means no shared configuration is attached. Both accessors use the Long attribute id from
   * the schema, so the schema must come from the registrar.
   */
  override var sharedConfiguration: SharedConfiguratorEntity?
    get() = this.RTget(entitySchema.sharedConfigurationAttr)
    set(value) {
      this.RTset(entitySchema.sharedConfigurationAttr, value)
    }

  /**
   * An entity made as a plain ProjectConfiguratorEntity keeps its id, label and configurator in
   * attributes; the configurator does the work.
   */
  override val id: ConfiguratorId
    get() = this[ProjectConfiguratorEntity.IdAttr]

  override val label: String
    get() = this[ProjectConfiguratorEntity.LabelAttr]

  override val configurator: ProjectConfigurator
    get() = this[ProjectConfiguratorEntity.ConfiguratorAttr]

  /**
   * Computed from the configurator on each access rather than stored on the entity.
   */
  override val projectFilePatterns: List<Pattern>
    get() = configurator.projectFilePatterns

  /**
   * Forwards to the configurator's deprecated method, which is why the deprecation warning is
   * suppressed here.
   */
  @Suppress("DEPRECATION")
  @Deprecated("Use watchProjectDirectories instead.", ReplaceWith("watchProjectDirectories(matches, root)"))
  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> =
    configurator.discoverProjectDirectories(matches, root)

  /**
   * Returns the configurator's flow as is; each call asks the configurator again.
   */
  override fun watchProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): Flow<Match<Set<FileAddress>>> =
    configurator.watchProjectDirectories(matches, root)

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) =
    configurator.serveProjectRoot(projectRootEntity)

  override suspend fun prepareBackendForProjectRoot(projectRootEntity: SharedProjectRootEntity) =
    configurator.prepareBackendForProjectRoot(projectRootEntity)
}
