/*
 * Renders a debug console notebook: it reads the notebook's note entities, sorts them, and turns
 * each note that has a document into a notebook step with its own input model and re-run handler.
 * It then builds an input model for the notebook's prompt document and passes the steps, that
 * input model, the optional run node and one shared scroll state to debugNotebook. A note is left
 * out when it has no document or when documentNoteInputModel returns null for it. If the prompt's
 * input model is null, nothing is rendered.
 */
package fleet.frontend.debug

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import andel.text.charSequence
import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.RunNodeEntity
import fleet.frontend.localPluginScope
import fleet.frontend.ui.db.durableState
import fleet.kernel.plugins.PluginScope
import elnovia.scope
import elnovia.state
import elnovia.ui.core.ScrollState

/**
 * Used as the content lambda of a Box; it holds the notebook to show and a run node that may be
 * null.
 */
internal class DebugConsoleViewRenderProcessNotebookClosure3x1(
  private val notebookEntity: NotebookEntity,
  private val runNodeEntity: RunNodeEntity?,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // The box scope handed in by the view context's Box is that view context too.
    with(boxScope as ElnoviaContext) {
      // The comparator closure sets the order in which notes are shown.
      val notesEntities = NoteEntity.parentAttr.entities(notebookEntity)
        .sortedWith(DebugConsoleViewRenderProcessNotebookInvokeInlinedSortedByClosure3x1x1<NoteEntity>())
      // The scroll state is kept durably under the notebook entity and this key. The prompt's
      // confirm handler and every note's re-run handler get the same cell.
      val scrollState = durableState(notebookEntity, "debugConsoleScrollState") { ScrollState.empty() }
      val pluginScope: PluginScope = localPluginScope.current
      val notes = notesEntities
        .mapNotNull { noteEntity ->
          noteEntity.document?.let { document ->
            // keyed by the note's document so every note keeps its own input model and input state
            scope(document.eid) {
              // The state starts as null, meaning no run is in progress, and moves to Running when
              // the note is evaluated again.
              val promptInputState = state<NoteInputState?> { null }
              documentNoteInputModel(
                document = document,
                noteInputStateCell = promptInputState,
                isHidden = noteEntity.isInputHidden,
                onConfirm = DebugConsoleViewRenderProcessNotebookNotesClosure3x1x1x1x1x1(pluginScope, notebookEntity, noteEntity, promptInputState)
              )?.let { inputModel ->
              NotebookStepModel(inputModel) {
                // The note's text is read when the handler runs, not when the step is composed, so
                // any edits to the note are evaluated.
                renderEvaluationOutputFn(noteEntity) { handlerScope ->
                  // evaluate the note's own text again
                  promptInputState.update { NoteInputState.Running }
                  // If the document, its text or the char sequence is null, the expression is null
                  // and onNoteInput is not called.
                  val expression = noteEntity.document?.text?.let { it.view().charSequence()?.toString() }
                  if (expression != null) {
                    handlerScope.onNoteInput(
                      pluginScope = pluginScope,
                      notebookEntity = notebookEntity,
                      note = noteEntity,
                      noteInputState = promptInputState,
                      scrollStateCell = scrollState,
                      expression = expression
                    )
                  }
                }
              }
            }
            }
          }
        }

      // The prompt has its own input state, separate from the note states above.
      val notebookStepInputState = state(DebugConsoleViewRenderProcessNotebookNoteInputStateClosure3x1x1)
      documentNoteInputModel(
        document = notebookEntity.getPromptDocument(),
        noteInputStateCell = notebookStepInputState,
        onConfirm = DebugConsoleViewRenderProcessNotebookClosure3x1x1(pluginScope, notebookEntity, notebookStepInputState, scrollState)
      )?.let { inputModel -> debugNotebook(NotebookModel(notes, inputModel), runNodeEntity, scrollState) }
    }
  }
}
