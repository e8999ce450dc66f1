/*
 * Implements the configurator entity on top of a base entity. Each property getter reads its value
 * with RTget and each setter writes it with RTset, keyed by the matching attribute from the
 * supplied schema, so the accessors hold no backing fields.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.SharedConfiguratorEntity

import kotlinx.coroutines.sync.Semaphore

class AndroidProjectRootConfiguratorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: AndroidProjectRootConfiguratorGeneratedSchema) : BaseEntity(eid, AndroidProjectRootConfigurator::class, initialized), AndroidProjectRootConfigurator {
  override var sharedConfiguration: SharedConfiguratorEntity?
    get() = RTget(this, entitySchema.sharedConfigurationAttr)
    set(value: SharedConfiguratorEntity?) {
      RTset(this, entitySchema.sharedConfigurationAttr, value)
    }

  override var androidSemaphore: Semaphore
    get() = RTget(this, entitySchema.androidSemaphoreAttr)
    set(value: Semaphore) {
      RTset(this, entitySchema.androidSemaphoreAttr, value)
    }

}
