/*
 * Applies a reformat result to a document inside a kernel change. When the context has an
 * operation, it is rebased onto the current text, saved indents are put back on caret lines left
 * empty, and the result is normalized. The diff is then applied inside one typing undo command per
 * editor of the document. The context's cancellable saga is deleted whether or not there is an
 * operation.
 */
package fleet.frontend.code.formatter.api

import andel.bridge
import andel.editor.Document
import andel.operation.Sticky
import andel.operation.compose
import andel.operation.composeAll
import andel.operation.normalizeHard
import andel.operation.transformOnto
import andel.rebase
import andel.text.getLine
import andel.text.insertOperation
import andel.text.textLine
import andel.text.textLineAtOffset
import andel.undo.TypeUndoGroupKey

import com.jetbrains.rhizomedb.exists

import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity
import fleet.common.document.applyDiff
import fleet.common.document.asDocument
import fleet.common.document.captureOperation
import fleet.common.document.editors
import fleet.common.document.mutate
import fleet.common.document.startCommand
import fleet.common.user.UserEntity
import fleet.kernel.change
import fleet.util.openmap.BoundedOpenMap

internal suspend fun applyOperationToDocument(document: DocumentEntity, context: ReformatContext.WithResult) {
  val operation = context.operation
  if (operation != null) {
    // Indent restoration and normalization read the document snapshot taken here, before the
    // change block runs.
    val normalizedOperation = restoreIndentsAndNormalize(operation, document.asDocument(), context.savedCarets)
    fleet.kernel.change {
      context.cancellableSaga?.let {
        delete(it)
      }
      // If the document no longer exists, only the saga is deleted and the diff is dropped.
      if (exists(document)) {
        // Editors are grouped user by user, and an editor whose user is not among UserEntity.all()
        // is left out.
        val editors = UserEntity.all().flatMap { user ->
          document.editors.filter { it.user == user }
        }
        // The commands are opened before the mutation and closed after it, so each editor's undo
        // group contains the applied diff.
        val groupCommands = editors.map { document.startCommand(it.user, TypeUndoGroupKey.toAttributes(), it, null) }

        document.mutate(this, BoundedOpenMap.empty<Any, Any>()) {
          applyDiff(normalizedOperation)
        }
        groupCommands.forEach { it.close() }
      }
    }
  }
  else {
    val saga = context.cancellableSaga
    if (saga != null) {
      change {
        delete(saga)
      }
    }
  }
}

/**
 * Rebases the operation onto the document, re-inserts the saved indents on lines that end up empty,
 * and normalizes the result.
 */
private fun restoreIndentsAndNormalize(
  sourceOperation: VersionedOperation,
  document: Document,
  savedCarets: List<SavedCaret>,
): VersionedOperation {
  val restoredCaretsOperation = if (savedCarets.isEmpty()) {
    sourceOperation
  }
  else {
    // All saved carets must share one base version; mixed bases make require throw
    // IllegalArgumentException.
    val distinctCarets = savedCarets.distinctBy { it.lineStart.base }

    require(distinctCarets.size == 1) { "saved carets belong to documents of different version, it is not supported" }

    val normalizedOperation = rebase(captureOperation(sourceOperation, document), document)

    val newDocument = document.text.mutableView()
    newDocument.edit(normalizedOperation)

    val newText = newDocument.text()
    // The bridge carries offsets from the carets' base version through the document's later edits
    // and then through the rebased operation, so saved line starts can be located in newText.
    val bridge = bridge(distinctCarets.first().lineStart.base, document.edits).compose(normalizedOperation)

    val linesAndIndents = savedCarets.mapNotNull {
      val rebasedLineStart = transformOnto(it.lineStart.offset, bridge, Sticky.RIGHT)
      val line = newText.view().textLineAtOffset(rebasedLineStart.toInt())

      // Indent is restored only on lines that the operation left empty.
      if (line.isEmpty) {
        line.lineNumber to it.indentToRestore
      }
      else null
    }
    val linesAndCommands = linesAndIndents.groupBy { it.first }.mapValues { entry ->
      entry.value.map { it.second }
    }

    val operation = linesAndCommands.map { (lineNumber, indents) ->
      val suitableIndent = indents.maxBy { it.length }
      val lineStartOffset = newText.view().textLine(getLine(lineNumber)).fromChar
      newText.view().insertOperation(lineStartOffset.toInt(), suitableIndent)
    }.composeAll()

    // The indent insertions are built against newText, so they are composed after the rebased
    // operation, not before it.
    VersionedOperation(document.timestamp, normalizedOperation.compose(operation))
  }

  return restoredCaretsOperation.copy(operation = normalizeHard(restoredCaretsOperation.operation))
}
