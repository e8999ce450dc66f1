/*
 * Presents a stored solution configuration setting as a Kotlin object. Each property reads or
 * writes one attribute of entity eid, using the attribute ids held by the schema object passed in.
 * The registrar computes those ids, and the schema's create builds instances of this class.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.dotnet.common.entities.SolutionParametersEntity

/**
 * eid and initialized are passed on to BaseEntity; every instance built by one schema's create
 * shares that schema's ids.
 */
class SolutionConfigurationSettingEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SolutionConfigurationSettingEntityGeneratedSchema) : BaseEntity(eid, SolutionConfigurationSettingEntity::class, initialized), SolutionConfigurationSettingEntity {
  override var name: String
    get() = RTget(this, entitySchema.nameAttr) as String
    set(value) = RTset(this, entitySchema.nameAttr, value)
  override var options: Set<String>
    get() = RTget(this, entitySchema.optionsAttr) as Set<String>
    set(value) = RTset(this, entitySchema.optionsAttr, value)
  override var root: SharedProjectRootEntity
    get() = RTget(this, entitySchema.rootAttr) as SharedProjectRootEntity
    set(value) = RTset(this, entitySchema.rootAttr, value)
  /**
   * Only value is cast as nullable, so it may be unset; the other getters cast to non-null types
   * and throw if their attribute holds null.
   */
  override var value: String?
    get() = RTget(this, entitySchema.valueAttr) as String?
    set(value) = RTset(this, entitySchema.valueAttr, value)
  override var producer: SolutionParametersEntity
    get() = RTget(this, entitySchema.producerAttr) as SolutionParametersEntity
    set(value) = RTset(this, entitySchema.producerAttr, value)
}
