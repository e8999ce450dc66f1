/*
 * Keeps the attribute ids that the registrar resolved and builds each anchor entity from them.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugBreakpointAnchorEntityGeneratedSchema(val uidAttr: Long, val debugBreakpointEntityAttr: Long, val documentAttr: Long, val documentRetainerAttr: Long, val offsetAnchorAttr: Long) : EntityFactory {
  /**
   * Each created entity gets this one schema, so they all share its ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = fleet.common.debug.DebugBreakpointAnchorEntityGeneratedImpl(eid, initialized, this)
}
