/*
 * Holds the six attribute ids found at registration and, as the entity factory, creates each
 * BoundDebugWatchEntityGeneratedImpl with itself as the schema.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class BoundDebugWatchEntityGeneratedSchema(val uidAttr: Long, val childrenSyncStateAttr: Long, val debugWatchEntityAttr: Long, val documentAttr: Long, val frameAttr: Long, val variableAttr: Long) : EntityFactory {

  override fun create(eid: Int, initialized: Boolean): Entity  =
    BoundDebugWatchEntityGeneratedImpl(eid, initialized, this)  }
