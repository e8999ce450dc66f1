/*
 * Defines a database entity that carries an EditorBreakpointSupport instance in a required
 * transient attribute, read back through the delegated editorBreakpointSupport property.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class EditorBreakpointSupportEntity(override val eid: Int) : Entity {
  companion object : EntityType<EditorBreakpointSupportEntity>(EditorBreakpointSupportEntity::class, ::EditorBreakpointSupportEntity) {
    /**
     * The property below reads this attribute, so the entity must have it set.
     */
    val EditorBreakpointSupportAttr = requiredTransient<EditorBreakpointSupport>("editorBreakpointSupport")
  }

  val editorBreakpointSupport: EditorBreakpointSupport by EditorBreakpointSupportAttr
}
