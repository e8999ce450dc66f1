/*
 * Property reference object for UndoLogEntity.editLogEntity: get reads it from a receiver cast to
 * UndoLogEntity, and set writes the value after casting it to EditLogEntity.
 */
package fleet.common.document

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityUndoLogEntitiesClosure : MutablePropertyReference1Impl(
  UndoLogEntity::class.java, "editLogEntity", "getEditLogEntity()Lfleet/common/document/EditLogEntity;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as UndoLogEntity).editLogEntity
  }

  /**
   * A null or non-EditLogEntity value makes the cast throw before the write.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as UndoLogEntity).editLogEntity = value as EditLogEntity
  }
}
