/*
 * Database entity recording a task type for which debugging is supported, held in one required
 * serialized attribute.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.protocol.run.TaskType

data class DebugSupportEntity(
  override val eid: Int,
) : Entity {
  val type: TaskType by TypeAttr

  companion object : EntityType<DebugSupportEntity>(DebugSupportEntity::class, ::DebugSupportEntity) {
    /**
     * The type property above reads this attribute through delegation, decoding it with the
     * TaskType serializer.
     */
    val TypeAttr = requiredValue("type", TaskType.serializer())
  }
}
