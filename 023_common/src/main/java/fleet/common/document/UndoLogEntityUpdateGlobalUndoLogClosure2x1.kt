/*
 * Property reference object for GlobalUndoLogEntity.affectedDocuments; get reads the list, and set
 * stores the value through an unchecked cast.
 */
package fleet.common.document

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityUpdateGlobalUndoLogClosure2x1 : MutablePropertyReference1Impl(
  GlobalUndoLogEntity::class.java, "affectedDocuments", "getAffectedDocuments()Lfleet/util/bifurcan/List;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as GlobalUndoLogEntity).affectedDocuments
  }

  /**
   * The cast cannot check the list's element type, so a list with the wrong element type is stored
   * here without error.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as GlobalUndoLogEntity).affectedDocuments = value.uncheckedCast()
  }

  // the element type of the list is erased at runtime
  @Suppress("UNCHECKED_CAST")
  private fun <T> Any?.uncheckedCast(): T = this as T
}
