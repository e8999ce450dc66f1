/*
 * Keeps backspace handler lists in the database; getBackspaceHandlers merges every entity's list,
 * falling back to the default handler.
 */
package fleet.frontend.editor.typing

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class BackspaceHandlersEntity(override val eid: Int) : Entity {
  val backspaceHandlers: List<BackspaceHandler> by BackspaceHandlersAttr

  companion object : EntityType<BackspaceHandlersEntity>(BackspaceHandlersEntity::class, ::BackspaceHandlersEntity) {
    /**
     * Required, so each entity carries a list, possibly empty.
     */
    val BackspaceHandlersAttr = requiredTransient<List<BackspaceHandler>>("backspaceHandlers")
  }
}
