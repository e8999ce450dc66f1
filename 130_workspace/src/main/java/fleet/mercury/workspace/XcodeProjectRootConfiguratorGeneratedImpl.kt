/*
 * Backs XcodeProjectRootConfigurator with a database entity whose only stored state is
 * sharedConfiguration. That property is read and written through RTget and RTset, using the
 * attribute id held by the schema object. Every other member forwards to the interface's default
 * implementation through super<XcodeProjectRootConfigurator>, so the logic for discovering,
 * watching, preparing and serving project roots lives in the interface. Instances come from
 * XcodeProjectRootConfiguratorGeneratedSchema.create, which passes itself in so the property can
 * find its attribute.
 */
package fleet.mercury.workspace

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

class XcodeProjectRootConfiguratorGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: XcodeProjectRootConfiguratorGeneratedSchema) : BaseEntity(eid, XcodeProjectRootConfigurator::class, initialized), XcodeProjectRootConfigurator {
  val entitySchema: XcodeProjectRootConfiguratorGeneratedSchema = entitySchema
  override var sharedConfiguration: SharedConfiguratorEntity?
    get() {
      // The raw stored value is cast to SharedConfiguratorEntity?, so a value of any other type
      // throws ClassCastException here.
      return RTget(this, entitySchema.sharedConfigurationAttr) as SharedConfiguratorEntity?
    }
    set(value) {
      RTset(this, entitySchema.sharedConfigurationAttr, value)
    }
  override val projectFilePatterns: List<Pattern>
    get() = super<XcodeProjectRootConfigurator>.projectFilePatterns
  override val label: String
    get() = super<XcodeProjectRootConfigurator>.label
  override val id: ConfiguratorId
    get() = super<XcodeProjectRootConfigurator>.id
  /**
   * Adds no logic: matches and root pass unchanged to the interface default, and its result is
   * returned as is.
   */
  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    return super<XcodeProjectRootConfigurator>.discoverProjectDirectories(matches, root)
  }
  override suspend fun prepareBackendForProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    super<XcodeProjectRootConfigurator>.prepareBackendForProjectRoot(projectRootEntity)
  }
  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    return super<XcodeProjectRootConfigurator>.serveProjectRoot(projectRootEntity)
  }
  override fun watchProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): Flow<Match<Set<FileAddress>>> {
    return super<XcodeProjectRootConfigurator>.watchProjectDirectories(matches, root)
  }

}
