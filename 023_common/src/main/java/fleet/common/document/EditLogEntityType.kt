package fleet.common.document

import andel.EditLog
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity

/**
 * Holds the edit log of one document (or document file), kept apart so the log can outlive its document.
 */
class EditLogEntity(override val eid: Int) : SharedEntity {
  companion object : DurableEntityType<EditLogEntity>(EditLogEntity::class, ::EditLogEntity) {
    val editLogAttr = requiredValue("editLog", EditLog.serializer())
  }

  var editLog: EditLog by editLogAttr

  override fun equals(other: Any?): Boolean = other is EditLogEntity && other.eid == eid
  override fun hashCode(): Int = eid
  override fun toString(): String = "EditLogEntity($eid)"
}
