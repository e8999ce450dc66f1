/*
 * Initialises an UndoLogEntity for the given author: it attaches the entity to the document's edit
 * log entity, installs the supplied undo groups as the undo stack and sets openForMerge to false.
 */
package fleet.common.document

import andel.undo.DocumentUndoGroup
import fleet.common.user.UserEntity
import fleet.util.bifurcan.List

internal class DocumentApiImplGetOrCreateDocumentEntityClosure1x7x1(private val document: DocumentEntity, private val author: UserEntity, private val undoLog: List<DocumentUndoGroup>) : (UndoLogEntity) -> Unit{
  override fun invoke(undoLogEntity: UndoLogEntity) {
    undoLogEntity.editLogEntity = document.editLogEntity
    undoLogEntity.author = author
    undoLogEntity.undoStack = undoLog
    undoLogEntity.openForMerge = false
  }
}
