/*
 * Entity class for ClangProjectConfiguratorBase. It is built by
 * ClangProjectConfiguratorBaseGeneratedSchema.create and stores only sharedConfiguration, through
 * RTget/RTset with the schema's attribute id. Its other members call the base interface's default
 * implementations directly. Unlike ClangLSPProjectConfiguratorGeneratedImpl, it has no
 * serveProjectRoot or startMissedCompileCommandsWorker.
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

class ClangProjectConfiguratorBaseGeneratedImpl(
  eid: kotlin.Int,
  initialized: kotlin.Boolean,
  val entitySchema: ClangProjectConfiguratorBaseGeneratedSchema,
) : BaseEntity(eid, ClangProjectConfiguratorBase::class, initialized), ClangProjectConfiguratorBase {
  /**
   * Uses the same attribute as ProjectConfiguratorEntity::sharedConfiguration, looked up at
   * registration, so both views share one stored value. The value may be null.
   */
  var sharedConfiguration: SharedConfiguratorEntity?
    get() = RTget(this, entitySchema.sharedConfigurationAttr)
    set(newValue) = RTset(this, entitySchema.sharedConfigurationAttr, newValue)

  override val projectFilePatterns: kotlin.collections.List<Pattern>
    get() = super<ClangProjectConfiguratorBase>.projectFilePatterns

  override suspend fun discoverProjectDirectories(
    matches: Set<FileAddress>,
    root: SharedWorkspaceRootEntity,
  ): kotlin.collections.List<FileAddress> = super<ClangProjectConfiguratorBase>.discoverProjectDirectories(matches, root)

  override fun watchProjectDirectories(
    matches: Set<FileAddress>,
    root: SharedWorkspaceRootEntity,
  ): Flow<Match<Set<FileAddress>>> = super<ClangProjectConfiguratorBase>.watchProjectDirectories(matches, root)

  override suspend fun prepareBackendForProjectRoot(projectRootEntity: SharedProjectRootEntity) = super<ClangProjectConfiguratorBase>.prepareBackendForProjectRoot(projectRootEntity)

  override val label: String
    get() = super<ClangProjectConfiguratorBase>.label

  override val id: ConfiguratorId
    get() = super<ClangProjectConfiguratorBase>.id
}
