/*
 * Holds the Long ids of a TerminalOwnerEntity's six attributes and creates entity objects that use
 * them.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TerminalOwnerEntityGeneratedSchema(
  val uidAttr: Long, 
  val clearTimestampAttr: Long, 
  val columnsAttr: Long, 
  val ownerAttr: Long, 
  val rowsAttr: Long, 
  val terminalAttr: Long
) : EntityFactory{
  /**
   * Each created entity keeps this schema for its attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
    TerminalOwnerEntityGeneratedImpl(eid, initialized, this)
}
