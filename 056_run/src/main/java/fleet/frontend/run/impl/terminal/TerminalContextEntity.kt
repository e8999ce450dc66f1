/*
 * Stores a TerminalContext as a database entity tied to a RunNodeEntity, along with a flag that
 * marks it immutable. Each property reads its value through the matching companion attribute by
 * delegation.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.api.RunNodeEntity
import kotlinx.serialization.builtins.serializer

data class TerminalContextEntity(override val eid: EID) : Entity {
  companion object : EntityType<TerminalContextEntity>(TerminalContextEntity::class, ::TerminalContextEntity) {
    val runNodeEntityAttr = requiredRef<RunNodeEntity>("runNodeEntity", RefFlags.CASCADE_DELETE_BY)
    /**
     * Unlike isImmutableAttr, this attribute is given no serializer, so the context is held only
     * as an in-memory value.
     */
    val contextAttr = requiredTransient<TerminalContext>("context")
    val isImmutableAttr = requiredValue("isImmutable", Boolean.serializer())
  }

  val runNodeEntity: RunNodeEntity by runNodeEntityAttr
  val context: TerminalContext by contextAttr
  val isImmutable: Boolean by isImmutableAttr
}
