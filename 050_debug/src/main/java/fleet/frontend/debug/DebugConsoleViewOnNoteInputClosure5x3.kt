/*
 * Turns the result of evaluating a debug expression into a debug variable entity under the stack
 * frame. A failure becomes a text variable marked as an error; a success wraps the returned
 * variable. The new variable is linked to the note if there is one. A scroll saga starts only when
 * that note is the newest in the notebook.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.toPointer
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.protocol.debug.DebugQueryFailure
import fleet.protocol.debug.DebugVariable
import elnovia.StateCell
import elnovia.ui.core.ScrollState

internal class DebugConsoleViewOnNoteInputClosure5x3(
  private val evaluateResult: RpcResult<DebugVariable, DebugQueryFailure>,
  private val expression: String,
  private val debugStackFrameEntity: DebugStackFrameEntity,
  private val noteEntity: NoteEntity?,
  private val notebookEntity: NotebookEntity,
  private val pluginScope: PluginScope,
  private val scrollStateCell: StateCell<ScrollState>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val debugVariableEntity = evaluateResult.let { r ->
      if (r is RpcResult.Failure) {
        // The expression becomes the description and the error's message becomes the body. If the
        // failure carries no message, the body is empty.
        changeScope.createDebugVariableEntityWithText(
          description = expression,
          body = r.errorOrNull()?.message ?: "",
          hasError = true,
          parent = debugStackFrameEntity
        )
      } else {
        // a non-failure result is expected to carry a value
        r.getOrNull()!!
        // The stack frame is passed twice, as the second and the last argument.
        DebugVariableEntity(
          changeScope,
          debugStackFrameEntity,
          r.getOrThrow(),
          debugStackFrameEntity
        )
      }
    }

    // Without a note, the variable entity is still created, but nothing points to it.
    if (noteEntity != null) {
      changeScope.set(
        noteEntity,
        NoteEntity.debugVariablePointerAttr,
        debugVariableEntity.toPointer()
      )
    }

    // maxBy throws if the notebook has no notes.
    val latestNote = entities(NoteEntity.parentAttr, notebookEntity).maxBy { it.timestamp }
    // latestNote is never null, so a null note never starts the scroll saga.
    if (noteEntity == latestNote) {
      pluginScope.saga(notebookEntity, body = DebugConsoleViewOnNoteInputClosure5x3x3(scrollStateCell))
    }
  }
}
