/*
 * Holds the attribute ids that WindowHeaderEntityGeneratedImpl reads and, as the EntityFactory,
 * creates each instance sharing this one schema.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class WindowHeaderEntityGeneratedSchema(val focusCounterAttr : Long, val parentAttr : Long, val useCounterAttr : Long, val activePopupAttr : Long, val windowAttr : Long) : EntityFactory{
  override fun create(eid: Int, initialized: Boolean): Entity = WindowHeaderEntityGeneratedImpl(eid, initialized, this)
}
