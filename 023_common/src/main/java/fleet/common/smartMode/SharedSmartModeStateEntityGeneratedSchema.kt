/*
 * Holds the three attribute ids resolved by the registrar and, as the entity factory, wraps each
 * eid in an impl that reads through them.
 */
package fleet.common.smartMode

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class SharedSmartModeStateEntityGeneratedSchema(val uidAttr: Long,
                                                         val projectRootTypesAttr: Long,
                                                         val stateAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = SharedSmartModeStateEntityGeneratedImpl(eid, initialized, this)
}
