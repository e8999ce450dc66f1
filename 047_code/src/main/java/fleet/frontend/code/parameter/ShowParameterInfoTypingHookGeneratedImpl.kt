/*
 * Backs ShowParameterInfoTypingHook with a database entity. Its priority lives under the attribute
 * id held by the schema: reads convert the stored Number to Int, and writes store the value as is.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class ShowParameterInfoTypingHookGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ShowParameterInfoTypingHookGeneratedSchema) : BaseEntity(eid, ShowParameterInfoTypingHook::class, initialized), ShowParameterInfoTypingHook {
    override var priority: Int
        get() = (RTget(this, entitySchema.priorityAttr) as Number).toInt()
        set(value) {
            RTset(this, entitySchema.priorityAttr, value)
        }
}
