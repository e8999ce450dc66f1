/*
 * Keeps one attach-to-process handler per debugger id in the database, with the handler object
 * stored as a required transient attribute instead of a serialized value.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.protocol.debug.DebuggerId

data class AttachToProcessHandlerEntity(override val eid: EID) : Entity {
  val debuggerId: DebuggerId by DebuggerIdAttr

  val handler: AttachToProcessHandler by HandlerAttr

  companion object : EntityType<AttachToProcessHandlerEntity>(AttachToProcessHandlerEntity::class, ::AttachToProcessHandlerEntity) {
    /**
     * The unique index allows at most one entity per debugger id, so a lookup by id finds a single
     * handler.
     */
    val DebuggerIdAttr = requiredValue("debuggerId", DebuggerId.serializer(), Indexing.UNIQUE)

    val HandlerAttr = requiredTransient<AttachToProcessHandler>("handler")
  }
}
