/*
 * Database entity linking a rename input fold to its session, a local anchor and the input text,
 * while editor and fold id come from EditorInputFoldEntity.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.LocalAnchor
import fleet.frontend.editor.components.EditorInputFoldEntity

data class RenameInputFoldEntity(override val eid: EID) : EditorInputFoldEntity {
  companion object : EntityType<RenameInputFoldEntity>(RenameInputFoldEntity::class, ::RenameInputFoldEntity, EditorInputFoldEntity) {
    /**
     * Deleting the fold deletes its anchor too, whereas deleting the session deletes the fold.
     */
    val AnchorAttr = requiredRef<LocalAnchor>("anchor", RefFlags.CASCADE_DELETE)
    val SessionAttr = requiredRef<RenameNewSessionEntity>("session", RefFlags.CASCADE_DELETE_BY)
    val InputAttr = requiredRef<RenameInputTextEntity>("input")
  }

  val anchor by AnchorAttr
  val session by SessionAttr
  val input by InputAttr
}
