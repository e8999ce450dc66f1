/*
 * Database entity linking a debugger id to a function that builds an exception breakpoint from a
 * string. The id is uniquely indexed, so each debugger has at most one factory entity.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.ExceptionBreakpoint

/**
 * Entity holding a per-debugger function that creates [ExceptionBreakpoint]s.
 */
data class ExceptionBreakpointFactoryEntity(override val eid: Int) : Entity {
  val debuggerId: DebuggerId by DebuggerIdAttr

  val factory: (String) -> ExceptionBreakpoint by FactoryAttr

  companion object : EntityType<ExceptionBreakpointFactoryEntity>(ExceptionBreakpointFactoryEntity::class, ::ExceptionBreakpointFactoryEntity) {
    val DebuggerIdAttr: Required<DebuggerId> = requiredValue("debuggerId", DebuggerId.serializer(), Indexing.UNIQUE)

    /**
     * Declared without a serializer, unlike the id, so the function value is kept only
     * transiently.
     */
    val FactoryAttr: Required<(String) -> ExceptionBreakpoint> = requiredTransient("factory")
  }
}
