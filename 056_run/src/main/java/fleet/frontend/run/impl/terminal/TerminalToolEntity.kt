/*
 * Records in the entity database which TerminalTool serves a RunOutputKind. outputKind is uniquely
 * indexed, so each kind maps to at most one tool entity.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.common.run.api.RunOutputKind

data class TerminalToolEntity(override val eid: EID) : Entity {
  val outputKind: RunOutputKind by OutputKindAttr
  val tool: TerminalTool by ToolAttr

  companion object : EntityType<TerminalToolEntity>(TerminalToolEntity::class, ::TerminalToolEntity) {
    /**
     * Stored through RunOutputKind's serializer, while the tool object is a transient attribute.
     */
    val OutputKindAttr = requiredValue("outputKind", RunOutputKind.serializer(), Indexing.UNIQUE)
    @get:JvmName("outputKindAttr") val outputKindAttr get() = OutputKindAttr
    val ToolAttr = requiredTransient<TerminalTool>("tool")
    @get:JvmName("toolAttr") val toolAttr get() = ToolAttr
  }
}
