/*
 * Entity class that gives ClangLSPProjectConfigurator a database-backed form.
 * ClangLSPProjectConfiguratorGeneratedSchema.create builds it from an entity id and that schema.
 * BaseEntity receives the id, the initialized flag and the interface class. Only
 * sharedConfiguration is stored, read and written through RTget/RTset with the attribute id kept
 * in the schema. Every other member, including serveProjectRoot and
 * startMissedCompileCommandsWorker, forwards unchanged to the default implementation in
 * ClangLSPProjectConfigurator.
 */
package fleet.cpp.workspace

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

class ClangLSPProjectConfiguratorGeneratedImpl(
  eid: kotlin.Int,
  initialized: kotlin.Boolean,
  val entitySchema: ClangLSPProjectConfiguratorGeneratedSchema,
) : BaseEntity(eid, ClangLSPProjectConfigurator::class, initialized), ClangLSPProjectConfigurator {
  /**
   * The attribute id is the one the registrar found for
   * ProjectConfiguratorEntity::sharedConfiguration. This property and the parent type's property
   * therefore read and write the same stored value, and it may be null.
   */
  var sharedConfiguration: SharedConfiguratorEntity?
    get() = RTget(this, entitySchema.sharedConfigurationAttr)
    set(newValue) = RTset(this, entitySchema.sharedConfigurationAttr, newValue)

  override suspend fun discoverProjectDirectories(
    matches: Set<FileAddress>,
    root: SharedWorkspaceRootEntity,
  ): kotlin.collections.List<FileAddress> = super<ClangLSPProjectConfigurator>.discoverProjectDirectories(matches, root)

  override val label: String
    get() = super<ClangLSPProjectConfigurator>.label

  override val id: ConfiguratorId
    get() = super<ClangLSPProjectConfigurator>.id

  /**
   * Explicit super<ClangLSPProjectConfigurator> calls select the interface's default body, so
   * changing behaviour means editing that interface, not this class.
   */
  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) = super<ClangLSPProjectConfigurator>.serveProjectRoot(projectRootEntity)

  override suspend fun startMissedCompileCommandsWorker(projectRootEntity: SharedProjectRootEntity) = super<ClangLSPProjectConfigurator>.startMissedCompileCommandsWorker(projectRootEntity)

  override val projectFilePatterns: kotlin.collections.List<Pattern>
    get() = super<ClangLSPProjectConfigurator>.projectFilePatterns

  override fun watchProjectDirectories(
    matches: Set<FileAddress>,
    root: SharedWorkspaceRootEntity,
  ): Flow<Match<Set<FileAddress>>> = super<ClangLSPProjectConfigurator>.watchProjectDirectories(matches, root)

  override suspend fun prepareBackendForProjectRoot(projectRootEntity: SharedProjectRootEntity) = super<ClangLSPProjectConfigurator>.prepareBackendForProjectRoot(projectRootEntity)
}
