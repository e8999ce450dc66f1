/*
 * Holds the eight attribute ids that the registrar looks up, and acts as the factory for
 * ProcessInfoEntityGeneratedImpl.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ProcessInfoEntityGeneratedSchema(val uidAttr: Long, val argumentsAttr: Long, val cwdAttr: Long, val exitCodeAttr: Long, val pidAttr: Long, val programAttr: Long, val runNodeEntityAttr: Long, val workingDirectoryAttr: Long) : EntityFactory {
  /**
   * Every entity it creates shares this one schema instance.
   */
  override fun create(eid: Int, initialized: kotlin.Boolean): Entity = ProcessInfoEntityGeneratedImpl(eid, initialized, this)
}
