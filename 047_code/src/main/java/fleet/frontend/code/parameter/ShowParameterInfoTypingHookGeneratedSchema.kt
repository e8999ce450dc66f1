/*
 * Creates implementation objects for given entity ids and passes itself in, so each instance can
 * reach the priority attribute id.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ShowParameterInfoTypingHookGeneratedSchema(val priorityAttr: Long) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return ShowParameterInfoTypingHookGeneratedImpl(eid, initialized, this)
    }
}
