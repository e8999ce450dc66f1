/*
 * Factory that builds DebugEditorBreakpointSupportGeneratedImpl instances, passing itself in as
 * each entity's schema.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugEditorBreakpointSupportGeneratedSchema: EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return DebugEditorBreakpointSupportGeneratedImpl(eid, initialized, this)
  }
}
