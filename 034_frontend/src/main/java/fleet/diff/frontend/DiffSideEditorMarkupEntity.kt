/*
 * Stores a DiffSideEditorMarkup as an attribute of a document component entity and keeps it in
 * step with the document text. asComponent returns a DocumentComponent whose edit callback writes
 * the shifted markup back through the change scope it was given.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.DocumentComponentEntity

data class DiffSideEditorMarkupEntity(override val eid: Int) : DocumentComponentEntity<DocumentComponent> {
  /**
   * Built from the entity id, so each markup entity has its own component key.
   */
  data class Key(val eid: Int) : DocumentComponentKey<DocumentComponent>

  companion object : EntityType<DiffSideEditorMarkupEntity>(DiffSideEditorMarkupEntity::class, ::DiffSideEditorMarkupEntity, DocumentComponentEntity) {
    val MarkupAttr: Required<DiffSideEditorMarkup> = requiredTransient("markup")
  }

  override val key: DocumentComponentKey<DocumentComponent>
    get() = Key(eid)

  // Text edits on the document shift the stored markup along with it.
  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    // Captured here because inside the anonymous object below, this would refer to that object
    // rather than to the entity.
    val componentEntity = this
    return object : DocumentComponent {
      override fun edit(before: Text, after: Text, edit: Operation) {
        with(changeScope) {
          set(componentEntity, MarkupAttr, markup.edit(before, after, edit))
        }
      }
    }
  }

  val markup: DiffSideEditorMarkup by MarkupAttr
}
