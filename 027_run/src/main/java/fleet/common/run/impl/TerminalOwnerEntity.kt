/*
 * Declares a durable entity type that links one terminal entity to an optional owning user and
 * records its column count, row count and a clear timestamp. The companion object defines the
 * stored attributes, and each property below reads its attribute by delegation.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

/**
 * One row per terminal: the UNIQUE flag on terminalAttr means no two TerminalOwnerEntity rows can
 * point at the same terminal.
 */
data class TerminalOwnerEntity(override val eid: EID) : com.jetbrains.rhizomedb.Entity {
  companion object : DurableEntityType<TerminalOwnerEntity>(TerminalOwnerEntity::class, ::TerminalOwnerEntity) {
    /**
     * The owner is an optional reference, so a row can exist with no user, and reading owner can
     * give null.
     */
    val ownerAttr = optionalRef<UserEntity>("owner", RefFlags.CASCADE_DELETE_BY)
    val terminalAttr = requiredRef<Entity>("terminal", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val columnsAttr = requiredValue("columns", Int.serializer())
    val rowsAttr = requiredValue("rows", Int.serializer())
    val clearTimestampAttr = requiredValue("clearTimestamp", Long.serializer())
  }

  val owner by ownerAttr
  val terminal by terminalAttr
  val columns by columnsAttr
  val rows by rowsAttr
  val clearTimestamp by clearTimestampAttr
}
