package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.protocol.run.TaskType

interface DebugSupportEntity : LegacyEntity {
  /**
   * Task type this entity supports debugging for.
   */
  var type: TaskType

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : EntityType<DebugSupportEntity>(DebugSupportEntity::class, ::DebugSupportEntityData) {
    val typeAttr = requiredValue("type", TaskType.serializer())
  }
}

/** The entity made for [DebugSupportEntity]'s type: its properties read and write the type's attributes. */
private data class DebugSupportEntityData(override val eid: EID) : DebugSupportEntity {
  override var type: TaskType by DebugSupportEntity.typeAttr
}
