/*
 * Property reference object for GlobalUndoLogEntity.author, reading and writing it through casts
 * of the receiver and, on set, of the value to UserEntity.
 */
package fleet.common.document

import fleet.common.user.UserEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityUpdateGlobalUndoLogClosure3x1 : MutablePropertyReference1Impl(
  GlobalUndoLogEntity::class.java, "author", "getAuthor()Lfleet/common/user/UserEntity;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as GlobalUndoLogEntity).author
  }

  /**
   * A null or non-UserEntity value makes the cast throw before the write.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as GlobalUndoLogEntity).author = value as UserEntity
  }
}
