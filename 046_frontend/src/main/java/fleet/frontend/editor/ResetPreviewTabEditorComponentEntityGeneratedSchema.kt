/*
 * Builds implementation instances from an entity id and an initialized flag, handing each one this
 * object so it can read its attribute ids.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ResetPreviewTabEditorComponentEntityGeneratedSchema(
  val documentAttr: Long,
  val editorAttr: Long
): EntityFactory {
  override fun create(
    eid: Int,
    initialized: Boolean
  ): Entity = fleet.frontend.editor.ResetPreviewTabEditorComponentEntityGeneratedImpl(
    eid = eid,
    initialized = initialized,
    entitySchema = this@ResetPreviewTabEditorComponentEntityGeneratedSchema
  )
}
