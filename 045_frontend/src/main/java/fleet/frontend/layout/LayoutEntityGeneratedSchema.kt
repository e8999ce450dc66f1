/*
 * Holds the three attribute ids and acts as the entity factory. Each entity it creates keeps this
 * schema to resolve those ids.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class LayoutEntityGeneratedSchema
internal constructor(val focusCounterAttr: Long, val parentAttr: Long, val useCounterAttr: Long) : EntityFactory {
    public override fun create(eid: Int, initialized: Boolean): Entity = LayoutEntityGeneratedImpl(eid, initialized, this)
  }
