package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.SharedConfiguratorEntity

class ProjectConfiguratorEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ProjectConfiguratorEntityGeneratedSchema,
) : BaseEntity(eid, ProjectConfiguratorEntity::class, initialized), ProjectConfiguratorEntity {
  /**
   * Reads and writes go through the attribute id held by the schema, so this entity works only
   * with a schema that has been registered.
   */
  override var sharedConfiguration: SharedConfiguratorEntity?
    get() = this.RTget(entitySchema.sharedConfigurationAttr)
    set(value) {
      this.RTset(entitySchema.sharedConfigurationAttr, value)
    }
}
