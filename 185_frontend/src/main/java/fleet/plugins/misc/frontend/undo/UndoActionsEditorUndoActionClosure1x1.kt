/*
 * Runs one undo or redo step from an EditorPresenterScope, with the injected undoRedoInfoFun
 * choosing the step from the document and undo log. A check outside the editor callback skips the
 * call when there is no step. The step is then looked up again inside mutate and applied with
 * abstractUndo. A global step also completes asynchronously for the editor entity.
 */
package fleet.plugins.misc.frontend.undo

import andel.editor.Document
import andel.undo.UndoInfo
import andel.undo.UndoLog
import fleet.common.document.EditorEntity
import fleet.common.undo.runUndoOperation
import fleet.frontend.actions.EditorPresenterScope
import fleet.frontend.editor.registerAsEditorCancellableSaga
import kotlinx.coroutines.launch
import elnovia.model.Requirement
import elnovia.model.components.editor.abstractUndo
import elnovia.ui.components.editor.EditorModel

internal class UndoActionsEditorUndoActionClosure1x1(
  private val editorModel: Requirement<EditorModel>,
  private val undoRedoInfoFun: (Document, UndoLog) -> UndoInfo?,
  private val editorEntityKey: Requirement<EditorEntity?>,
  private val isRedo: Boolean,
) : (EditorPresenterScope) -> Unit {
  override fun invoke(writeEditorDynamic: EditorPresenterScope) {
    val editor = writeEditorDynamic.getValue(editorModel).editor
    // A null result means there is nothing to undo or redo, so no editor callback is registered.
    val info = undoRedoInfoFun(editor.document, editor.undoLog)
    when (info) {
      null -> Unit
      else -> {
        writeEditorDynamic.editorCallback {
          val editorEntity = this.getValue(editorEntityKey)
          val scope = coroutineScope
          mutate {
            // Looked up again against the document and log seen inside mutate instead of reusing
            // the outer value, which this shadows.
            val info = undoRedoInfoFun(document, undoLog)
            if (info != null) {
              val undoResult = abstractUndo(this, info)

              when {
                // A null result from abstractUndo skips both the attribute operations and the
                // global completion.
                undoResult != null -> {
                  for (attributes in info.groupsToUndoAttributes) {
                    runUndoOperation(attributes, isRedo)
                  }

                  // Global undo is finished asynchronously and needs an entity-backed editor
                  if (info.global) {
                    // Throws before any coroutine is launched when the editor has no entity.
                    checkNotNull(editorEntity) { "non-entity editor $this references global undo" }
                    // The saga is registered before completeGlobalUndo runs, on the scope captured
                    // outside mutate.
                    scope.launch {
                      registerAsEditorCancellableSaga(editorEntity, false)
                      completeGlobalUndo(
                        editorEntity.user,
                        info.groupsToUndo,
                        undoResult.undoGroupPosition,
                        info.description,
                        info.isRedo
                      )
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }
}
