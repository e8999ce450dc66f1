package fleet.frontend.editor.typing

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import com.jetbrains.rhizomedb.DbContext

abstract class BackspaceHandler : BaseEditorHandler<BackspaceHandler>() {
  /**
   * Checks if the current handler is applicable for the given editor.
   * Override if different behaviour should be performed based on the context.
   */
  open fun isApplicableFor(editor: MutableEditor): Boolean = true

  /**
   * Handles backward deletion at the [caret].
   * Call [originalHandler]?.run { handleBackward(caret) } to perform default Backspace behaviour.
   */
  open suspend fun TransientEditor.handleBackward(caret: Caret) {
    // With no original handler set, backward deletion does nothing.
    originalHandler?.run { handleBackward(caret) }
  }

  /**
   * Handles forward deletion at the [caret].
   * Call [originalHandler]?.run { handleForward(caret) } to perform default Backspace behaviour.
   */
  open suspend fun TransientEditor.handleForward(caret: Caret) {
    originalHandler?.run { handleForward(caret) }
  }
}

/**
 * Outside a bound database context the entities cannot be read, so only the default handler is
 * returned.
 */
fun getBackspaceHandlers(): List<BackspaceHandler> = if (DbContext.isBound()) {
  val handlers = BackspaceHandlersEntity.all().flatMap { it.backspaceHandlers }
  // With no handlers registered, the default handler is used, so the list is never empty.
  handlers.ifEmpty { listOf(DefaultBackspaceHandler.instance) }
}
else listOf(DefaultBackspaceHandler.instance)
