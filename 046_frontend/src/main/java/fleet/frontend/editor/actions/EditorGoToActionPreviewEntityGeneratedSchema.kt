/*
 * Builds entity objects for one entity type: create wraps an eid and initialized flag, together
 * with this holder of seven attribute ids, in EditorGoToActionPreviewEntityGeneratedImpl.
 */
package fleet.frontend.editor.actions

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class EditorGoToActionPreviewEntityGeneratedSchema(
  val documentAttr: Long, val editorAttr: Long, val anchorAttr: Long, val pointAttr: Long, val actionsAttr: Long,
  val currentChordAttr: Long, val modifiersAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return EditorGoToActionPreviewEntityGeneratedImpl(eid, initialized, this)
  }
}
