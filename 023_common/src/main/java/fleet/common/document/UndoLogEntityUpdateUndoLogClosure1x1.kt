/*
 * Property reference object for UndoLogEntity.undoStack; get reads the list from a receiver cast
 * to UndoLogEntity, and set stores the value through an unchecked cast.
 */
package fleet.common.document

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityUpdateUndoLogClosure1x1 : MutablePropertyReference1Impl(
  UndoLogEntity::class.java, "undoStack", "getUndoStack()Lfleet/util/bifurcan/List;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as UndoLogEntity).undoStack
  }

  /**
   * The element type goes unchecked, so a list holding the wrong elements is accepted here without
   * error.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as UndoLogEntity).undoStack = value.uncheckedCast()
  }

  // the element type of the list is erased at runtime
  @Suppress("UNCHECKED_CAST")
  private fun <T> Any?.uncheckedCast(): T = this as T
}
