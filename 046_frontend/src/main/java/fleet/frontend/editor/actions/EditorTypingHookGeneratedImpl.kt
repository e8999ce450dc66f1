package fleet.frontend.editor.actions

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

/**
 * Reads and writes go through the schema's attribute id, not a backing field.
 */
class EditorTypingHookGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: EditorTypingHookGeneratedSchema) : BaseEntity(eid, EditorTypingHook::class, initialized), EditorTypingHook {
  /**
   * The getter casts to Int, so a stored value of another type fails with a ClassCastException.
   */
  override var priority: Int
      get() = RTget(this, entitySchema.priorityAttr) as Int
      set(newValue) {
        return RTset(this, entitySchema.priorityAttr, newValue)
      }

  // An entity of the base type holds no hook, so typing does nothing here.
  override fun onTyping(argumentsProvider: TypingEventArgumentsProvider) {}
}
