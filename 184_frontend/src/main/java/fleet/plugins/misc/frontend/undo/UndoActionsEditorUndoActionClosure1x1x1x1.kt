/*
 * Runs one undo or redo against a mutable editor. It first gets the undo info from the document
 * and the undo log, then applies it with `abstractUndo` and runs an undo operation for each
 * group's attributes. If the info is partial or a placeholder, it launches follow-up work in the
 * given scope for the editor entity.
 */
package fleet.plugins.misc.frontend.undo

import andel.editor.MutableEditor
import andel.undo.UndoInfo
import fleet.common.document.EditorEntity
import fleet.common.undo.runUndoOperation
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.components.editor.abstractUndo

internal class UndoActionsEditorUndoActionClosure1x1x1x1(val undoRedoInfoFun: KFunction<UndoInfo>, val editorEntity: EditorEntity?, val scope: CoroutineScope, val isRedo: Boolean) : (MutableEditor) -> Unit {
  override fun invoke(mutate: MutableEditor) {
    // The cast assumes the function takes two arguments; a null result ends the call.
    @Suppress("UNCHECKED_CAST")
    val undoInfo = (undoRedoInfoFun as (Any?, Any?) -> UndoInfo?)(mutate.document, mutate.undoLog) ?: return
    // If the undo yields no result, the group operations and the follow-up work are skipped.
    val undoResult = mutate.abstractUndo(undoInfo) ?: return
    undoInfo.groupsToUndoAttributes.forEach { attributes ->
      runUndoOperation(attributes, isRedo)
    }
    if (undoInfo.partial.isOneOf(UndoInfo.Completeness.PARTIAL, UndoInfo.Completeness.PLACEHOLDER)) {
      // If no editor entity is present, this throws `IllegalStateException` instead of launching
      // work.
      checkNotNull(editorEntity) { "non-entity editor $mutate references global undo" }
      scope.launch(block = UndoActionsEditorUndoActionClosure1x1x1x1x1x3(editorEntity, undoInfo, undoResult))
    }
  }
}
