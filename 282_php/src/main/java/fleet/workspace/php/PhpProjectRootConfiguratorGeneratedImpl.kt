/*
 * Backs PhpProjectRootConfigurator entities in the entity database. The stored attribute,
 * sharedConfiguration, is read and written through RTget and RTset, using the attribute id held by
 * the schema passed in. Every other member forwards to the interface defaults through
 * super<PhpProjectRootConfigurator>. Instances come from
 * PhpProjectRootConfiguratorGeneratedSchema.create, which passes itself in as entitySchema.
 */
package fleet.workspace.php

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class PhpProjectRootConfiguratorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: PhpProjectRootConfiguratorGeneratedSchema) : BaseEntity(eid,
                                                                                                                       (
                                                                                                                               PhpProjectRootConfigurator::
                                                                                                                               class),
                                                                                                                       initialized),
                                                               PhpProjectRootConfigurator {
  /**
   * The getter casts the raw attribute value to a nullable type, so an unset value reads as null
   * instead of failing the cast.
   */
  override var sharedConfiguration: fleet.common.fs.SharedConfiguratorEntity?
    get() = RTget(this, entitySchema.sharedConfigurationAttr) as fleet.common.fs.SharedConfiguratorEntity?
    set(value) = RTset(this, entitySchema.sharedConfigurationAttr, value)

  override val projectFilePatterns: List<fleet.common.fs.Pattern>
    get() = super<PhpProjectRootConfigurator>.projectFilePatterns

  override val label: String
    get() = super<PhpProjectRootConfigurator>.label

  override val id: fleet.common.fs.ConfiguratorId
    get() = super<PhpProjectRootConfigurator>.id

  override suspend fun discoverProjectDirectories(matches: Set<fleet.api.FileAddress>, root: fleet.common.fs.SharedWorkspaceRootEntity): List<fleet.api.FileAddress> = super<PhpProjectRootConfigurator>.discoverProjectDirectories(matches, root)

  override suspend fun serveProjectRoot(projectRootEntity: fleet.common.fs.SharedProjectRootEntity): Unit = super<PhpProjectRootConfigurator>.serveProjectRoot(projectRootEntity)

  /**
   * PhpProjectRootConfigurator does not override this method or prepareBackendForProjectRoot. The
   * super call therefore reaches the default that the interface inherits from
   * ProjectConfiguratorEntity.
   */
  override fun watchProjectDirectories(matches: Set<fleet.api.FileAddress>, root: fleet.common.fs.SharedWorkspaceRootEntity): kotlinx.coroutines.flow.Flow<fleet.kernel.rete.Match<Set<fleet.api.FileAddress>>> = super<PhpProjectRootConfigurator>.watchProjectDirectories(matches, root)

  override suspend fun prepareBackendForProjectRoot(projectRootEntity: fleet.common.fs.SharedProjectRootEntity): Unit = super<PhpProjectRootConfigurator>.prepareBackendForProjectRoot(projectRootEntity)
}
