/*
 * Implements DebugSupportEntity's type property on a database entity. Reads and writes use the
 * attribute id held in the schema, and reads cast the stored value to TaskType.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.protocol.run.TaskType

class DebugSupportEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DebugSupportEntityGeneratedSchema) : BaseEntity(eid, DebugSupportEntity::class, initialized), DebugSupportEntity {
  override var type: TaskType
    get() = RTget(entitySchema.typeAttr) as TaskType
    set(value) { RTset(entitySchema.typeAttr, value) }
}
