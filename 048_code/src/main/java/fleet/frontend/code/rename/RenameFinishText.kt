package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

/** Text typed past the new name that confirmed a rename (e.g. "(" after "foo"), to insert after the rename is applied. */
data class RenameFinishText(override val eid: EID) : Entity {
  companion object : EntityType<RenameFinishText>(RenameFinishText::class, ::RenameFinishText) {
    val sessionAttr = requiredRef<RenameNewSessionEntity>("session", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    val contentAttr = requiredValue("content", String.serializer())
  }

  val session: RenameNewSessionEntity by sessionAttr
  val content: String by contentAttr
}
