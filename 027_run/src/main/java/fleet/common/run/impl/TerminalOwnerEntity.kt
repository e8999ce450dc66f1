package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

/**
 * One row per terminal: the UNIQUE flag on TerminalAttr means no two TerminalOwnerEntity rows can
 * point at the same terminal.
 */
data class TerminalOwnerEntity(override val eid: EID) : com.jetbrains.rhizomedb.Entity {
  companion object : DurableEntityType<TerminalOwnerEntity>(TerminalOwnerEntity::class, ::TerminalOwnerEntity) {
    /**
     * Owner is optional, so a terminal may have no owning user; CASCADE_DELETE_BY removes this row
     * when the referenced user is deleted.
     */
    val OwnerAttr = optionalRef<UserEntity>("owner", RefFlags.CASCADE_DELETE_BY)
    val TerminalAttr = requiredRef<Entity>("terminal", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val ColumnsAttr = requiredValue("columns", Int.serializer())
    val RowsAttr = requiredValue("rows", Int.serializer())
    val ClearTimestampAttr = requiredValue("clearTimestamp", Long.serializer())
  }

  val owner by OwnerAttr
  val terminal by TerminalAttr
  val columns by ColumnsAttr
  val rows by RowsAttr
  val clearTimestamp by ClearTimestampAttr
}
