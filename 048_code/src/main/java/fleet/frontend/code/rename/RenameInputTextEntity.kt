/*
 * Holds the text input of a rename session as a database entity. Each session has at most one, it
 * is deleted along with that session, and it owns the fold entities it lists.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import elnovia.model.components.TextInputData

data class RenameInputTextEntity(override val eid: Int) : Entity {
  val session: RenameNewSessionEntity by SessionAttr
  val value: TextInputData by valueAttr
  val renameFolds: Set<RenameInputFoldEntity> by renameFoldsAttr

  companion object : EntityType<RenameInputTextEntity>(RenameInputTextEntity::class, ::RenameInputTextEntity) {
    val SessionAttr = requiredRef<RenameNewSessionEntity>("session", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    /**
     * No serializer is given here, unlike the session's durable attributes, so the input data is
     * kept as a live value.
     */
    val valueAttr = requiredTransient<TextInputData>("value")
    val renameFoldsAttr = manyRef<RenameInputFoldEntity>("renameFolds", RefFlags.CASCADE_DELETE)
  }
}
