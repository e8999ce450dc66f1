/*
 * Writes the result of a debugger expression evaluation into the database within one change. A
 * failed result becomes a text variable entity holding the error message; a successful one becomes
 * a DebugVariableEntity built from the returned variable under the stack frame. The entity is
 * linked to the note if one is given. When that note is the newest in its notebook, a saga on the
 * notebook updates the scroll state.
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

import kotlinx.coroutines.delay

import elnovia.StateCell
import elnovia.ui.core.ScrollState

internal class DebugConsoleViewOnNoteInputClosure5x3(
  private val evaluateResult: RpcResult<DebugVariable, DebugQueryFailure>,
  private val expression: String,
  private val debugStackFrameEntity: DebugStackFrameEntity,
  private val noteEntity: NoteEntity?,
  private val notebookEntity: NotebookEntity,
  private val pluginScope: PluginScope,
  private val scrollStateCell: StateCell<ScrollState>?,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val debugVariableEntity: DebugVariableEntity =
      if (evaluateResult is RpcResult.Failure) {
        val errorMessage = evaluateResult.errorOrNull()?.message ?: ""
        createDebugVariableEntityWithText(
          changeScope, expression,
          errorMessage, true,
          debugStackFrameEntity,
        )
      }
      else {
        evaluateResult.getOrNull()!!
        DebugVariableEntity(changeScope, debugStackFrameEntity, evaluateResult.getOrThrow(), debugStackFrameEntity)
      }

    // With no note, the entity is still created, but nothing here points to it.
    if (noteEntity != null) {
      changeScope[noteEntity, NoteEntity.debugVariablePointerAttr] = debugVariableEntity.toPointer()
    }

    // Scroll only when the updated note is the newest one in the notebook
    val lastNote = entities(NoteEntity.parentAttr, notebookEntity).maxBy { it.timestamp }
    // A null note never equals the newest note, so it never triggers a scroll.
    if (noteEntity == lastNote) {
      pluginScope.saga(notebookEntity) {
        delay(100)
        scrollStateCell?.update(DebugConsoleViewOnNoteInputClosure5x3x3x1)
      }
    }
    return Unit
  }
}
