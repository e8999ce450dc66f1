package fleet.common.document

import andel.operation.deduce
import andel.text.charSequence
import andel.undo.UndoGroupAttributes
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.rpc.core.Blob

/**
 * Replaces the text of [document] with [newText] read from disk; the file entity of the document
 * keeps [newFileHash] as the content it may overwrite.
 */
internal fun reload(change: ChangeScope, document: DocumentEntity, newFileHash: Blob, newText: String) {
  with(change) {
    // The disk text comes in as an edit of the document, so its editors' carets and layouts follow it; in each editor
    // it is an undo step of the editor's user (as a reformat's edit is), so that undo takes it back first and no older
    // step is moved over it.
    val commands = document.editors.map { document.startCommand(it.user, UndoGroupAttributes.empty(), it, null) }
    DbMutableDocument(document, change).edit(deduce(document.text.charSequence().toString(), newText))
    commands.forEach { it.close() }
    val documentFile = entity(DocumentFileEntity.documentAttr, document)
    documentFile?.hashToOverwrite = newFileHash
    // The disk text is taken: no edit is left unsaved, and a conflict with that text is settled.
    documentFile?.operationsSinceLastSave = OTStorage.empty
    documentFile?.conflict = null
  }
}
