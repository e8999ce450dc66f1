/*
 * Implements the configurator entity over the database: reading or writing sharedConfiguration
 * calls RTget or RTset on this entity. The attribute id comes from the schema object passed at
 * construction.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.SharedConfiguratorEntity

internal class GradleProjectConfiguratorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: GradleProjectConfiguratorGeneratedSchema) :
  BaseEntity(eid, GradleProjectConfigurator::class, initialized), GradleProjectConfigurator {
  override var sharedConfiguration
    get() = RTget(this, entitySchema.sharedConfigurationAttr) as SharedConfiguratorEntity?
    set(value: SharedConfiguratorEntity?) = RTset(this, entitySchema.sharedConfigurationAttr,value)

}
