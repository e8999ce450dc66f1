/*
 * Registers a join-lines handler as a database entity. Its priority is a serializable value, while
 * the handler itself is kept as a transient object.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.lang.joinLines.JoinLinesHandler
import fleet.frontend.lang.joinLines.JoinLinesHandlerPriority

data class JoinLinesHandlerEntity(override val eid: EID) : Entity {
  val priority by priorityAttr
  val handler by handlerAttr

  companion object : EntityType<JoinLinesHandlerEntity>(JoinLinesHandlerEntity::class, ::JoinLinesHandlerEntity) {
    /**
     * This attribute has no unique index, unlike the indenter's language id, so several handlers
     * may share a priority.
     */
    val priorityAttr = requiredValue("priority", JoinLinesHandlerPriority.serializer())
    val handlerAttr = requiredTransient<JoinLinesHandler>("handler")
  }
}
