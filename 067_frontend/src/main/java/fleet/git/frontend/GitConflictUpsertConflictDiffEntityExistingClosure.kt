/*
 * A singleton mutable property reference whose get and set cast the receiver to
 * GitConflictDiffEntity, so any other receiver type fails the cast.
 */
package fleet.git.frontend

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to GitConflictDiffEntity.conflict
internal object GitConflictUpsertConflictDiffEntityExistingClosure : MutablePropertyReference1Impl(
  GitConflictDiffEntity::class.java,
  "conflict",
  "getConflict()Lfleet/git/frontend/ConflictEntity;",
  0,
) {
  override fun get(receiver: Any?): Any? = (receiver as GitConflictDiffEntity).conflict

  /**
   * Assigning null or a non-ConflictEntity value fails the cast instead of clearing the property.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as GitConflictDiffEntity).conflict = value as ConflictEntity
  }
}
