package fleet.frontend.code.completion

import andel.editor.MutableEditor
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.protocol.code.completion.InsertionResult

/**
 * Applies the service's insertion result to the edited document, rebased over the edits made since,
 * and moves the carets to the result's positions while the primary caret is still at its anchor.
 */
internal fun MutableEditor.insertionEdit(result: InsertionResult, editor: EditorEntity, mainCaretAnchor: LocalAnchor) {
  CompletionApplyMultiCaretInsertionResultOffsetClosure1x1(result, editor, mainCaretAnchor).invoke(this)
}
