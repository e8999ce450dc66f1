package fleet.frontend.editor.actions

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

/**
 * A registered typing hook and its priority; lower priorities run first.
 */
data class EditorTypingHookEntity(override val eid: EID) : Entity {
  val priority: Int by priorityAttr
  val hook: EditorTypingHook by hookAttr

  companion object : EntityType<EditorTypingHookEntity>(EditorTypingHookEntity::class, ::EditorTypingHookEntity) {
    val priorityAttr: Required<Int> = requiredValue("priority", Int.serializer())
    /**
     * Transient, since a hook is code held only in memory.
     */
    val hookAttr: Required<EditorTypingHook> = requiredTransient("hook")
  }
}
