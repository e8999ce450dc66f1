/*
 * Backs a solution platform setting with the database. Each property reads or writes one attribute
 * of entity eid through the ids in entitySchema, so the inherited setValue acts on these stored
 * properties.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.dotnet.common.entities.SolutionParametersEntity

/**
 * entitySchema supplies the attribute ids for every accessor, and eid and initialized are passed
 * on to BaseEntity.
 */
class SolutionPlatformSettingEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SolutionPlatformSettingEntityGeneratedSchema) : BaseEntity(eid, SolutionPlatformSettingEntity::class, initialized), SolutionPlatformSettingEntity {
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
   * value is the only nullable cast here; name, options, root and producer throw on a null
   * attribute.
   */
  override var value: String?
    get() = RTget(this, entitySchema.valueAttr) as String?
    set(value) = RTset(this, entitySchema.valueAttr, value)
  /**
   * setValue also writes platformAttr on this producer, so an unset producer makes that call fail
   * at this cast.
   */
  override var producer: SolutionParametersEntity
    get() = RTget(this, entitySchema.producerAttr) as SolutionParametersEntity
    set(value) = RTset(this, entitySchema.producerAttr, value)
}
