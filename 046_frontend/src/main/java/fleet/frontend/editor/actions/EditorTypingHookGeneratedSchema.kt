/*
 * Entity factory whose create wraps an eid and initialized flag, plus this priority attribute id,
 * in EditorTypingHookGeneratedImpl.
 */
package fleet.frontend.editor.actions

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class EditorTypingHookGeneratedSchema(val priorityAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return EditorTypingHookGeneratedImpl(eid, initialized, this)
  }
}
