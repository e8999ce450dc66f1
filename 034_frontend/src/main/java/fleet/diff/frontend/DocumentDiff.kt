/*
 * A database entity attached to a document as a component, which holds a reference to an old
 * document, an Operation that is composed with each later edit of the document, and a transient
 * SideBySideDiff. asComponent hands out a DocumentComponent whose edit callback writes the
 * composed operation back through the ChangeScope it was given.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.operation.Operation
import andel.operation.compose
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.diff.common.SideBySideDiff

data class DocumentDiff(override val eid: Int) : DocumentComponentEntity<DocumentComponent> {
  override val key: DocumentComponentKey<DocumentComponent>
    get() = Key(eid)

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      // Every edit of the document is folded into the stored diff operation.
      override fun edit(before: Text, after: Text, edit: Operation) {
        // compose takes the stored diffOperation first and the new edit second, and the result
        // replaces the attribute, so successive edits pile up in order.
        with(changeScope) {
          set(this@DocumentDiff, DiffOperationAttr, compose(diffOperation, edit))
        }
      }
    }
  }

  val oldDocument: DocumentEntity by OldDocumentAttr

  val diffOperation: Operation by DiffOperationAttr

  val diff: SideBySideDiff by DiffAttr

  companion object : EntityType<DocumentDiff>(DocumentDiff::class, ::DocumentDiff, DocumentComponentEntity)
  {
    val OldDocumentAttr = requiredRef<DocumentEntity>("oldDocument", RefFlags.CASCADE_DELETE_BY)
    val DiffOperationAttr = requiredValue("diffOperation", Operation.serializer())
    val DiffAttr = requiredTransient<SideBySideDiff>("diff")

    /** The attributes under the names that callers spell in lower camel case. */
    @get:JvmName("oldDocumentAttrOf")
    val oldDocumentAttr get() = OldDocumentAttr
    @get:JvmName("diffOperationAttrOf")
    val diffOperationAttr get() = DiffOperationAttr
    @get:JvmName("diffAttrOf")
    val diffAttr get() = DiffAttr
  }

  /**
   * Wraps the entity id, so data-class equality gives each DocumentDiff its own component key.
   */
  data class Key(val eid: Int) : DocumentComponentKey<DocumentComponent>
}
