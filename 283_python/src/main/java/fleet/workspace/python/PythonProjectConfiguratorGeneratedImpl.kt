/*
 * Entity implementation of PythonProjectConfigurator that keeps its one stored property in the
 * entity database rather than in a field.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.SharedConfiguratorEntity

class PythonProjectConfiguratorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: PythonProjectConfiguratorGeneratedSchema) : BaseEntity(eid, `PythonProjectConfigurator`::class, initialized), `PythonProjectConfigurator` {
  /**
   * Reads and writes go through RTget and RTset with the schema's sharedConfigurationAttr; null
   * clears the link.
   */
  public override var sharedConfiguration: SharedConfiguratorEntity?
  get() = RTget(this, entitySchema.`sharedConfigurationAttr`) as SharedConfiguratorEntity?
  set(it) {
    RTset(this, entitySchema.`sharedConfigurationAttr`, it as SharedConfiguratorEntity?)
  }
}
