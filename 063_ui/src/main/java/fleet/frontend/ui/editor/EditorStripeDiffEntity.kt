/*
 * Stores an EditorStripeDiff in a rhizomedb entity through a required transient attribute;
 * querying all such entities lets the companion lookup find stripe providers.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class EditorStripeDiffEntity(override val eid: EID) : Entity {
  companion object : EntityType<EditorStripeDiffEntity>(EditorStripeDiffEntity::class, ::EditorStripeDiffEntity) {
    val diffAttr = requiredTransient<EditorStripeDiff>("diff")
  }

  val diff: EditorStripeDiff by diffAttr
}
