/*
 * Entity object for the Go configurator; its one stored property reads and writes through the
 * attribute id held by its schema.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.fs.SharedConfiguratorEntity

class GoProjectRootConfiguratorGeneratedImpl internal constructor(
  eid: Int,
  initialized: Boolean,
  val entitySchema: GoProjectRootConfiguratorGeneratedSchema,
) : BaseEntity(
  eid = eid,
  entityClass = GoProjectRootConfigurator::class,
  initialized = initialized,
), GoProjectRootConfigurator {

  /**
   * The stored value is cast back on read, and an unset attribute reads as null.
   */
  override var sharedConfiguration: SharedConfiguratorEntity?
    get() = this.RTget(entitySchema.sharedConfigurationAttr) as SharedConfiguratorEntity?
    set(`value`) = this.RTset(entitySchema.sharedConfigurationAttr, `value`)
}
