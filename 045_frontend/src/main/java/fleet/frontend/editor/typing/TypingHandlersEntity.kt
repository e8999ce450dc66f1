/*
 * Database entity that holds one registered list of typing handlers. getTypingHandlers joins the
 * lists of all such entities.
 */
package fleet.frontend.editor.typing

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class TypingHandlersEntity(override val eid: Int) : Entity {
  val typingHandlers: List<TypingHandler> by TypingHandlersEntity.typingHandlersAttr

  companion object : EntityType<TypingHandlersEntity>(TypingHandlersEntity::class, ::TypingHandlersEntity) {
    /**
     * Every entity must set this list, and typingHandlers reads it.
     */
    val typingHandlersAttr: Required<List<TypingHandler>> = requiredTransient("typingHandlers")
  }
}
