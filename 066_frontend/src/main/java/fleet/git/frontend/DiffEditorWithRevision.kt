/*
 * Pairs a diff editor entity with an optional revision Oid, reading editor and document through
 * the diff editor on each access.
 */
package fleet.git.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.diff.frontend.DiffEditorEntity
import fleet.git.protocol.Oid

data class DiffEditorWithRevision(val diffEditor: DiffEditorEntity, val revision: Oid?) {
  val editor: EditorEntity get() = diffEditor.editor
  val document: DocumentEntity get() = diffEditor.document
}
