/*
 * Builds each entity object for an eid and initialized flag, and hands itself to the new
 * ActionOwnerEntityGeneratedImpl.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ActionOwnerEntityGeneratedSchema() : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = ActionOwnerEntityGeneratedImpl(eid, initialized,
      this)
}
