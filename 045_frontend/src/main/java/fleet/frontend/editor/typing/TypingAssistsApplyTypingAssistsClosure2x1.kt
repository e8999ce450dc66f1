/*
 * Binds a stored typing-assist handler to its argument, so that it can later run as a suspend
 * function that takes only the editor.
 */
package fleet.frontend.editor.typing

import andel.editor.TransientEditor

/**
 * Runs [handler] on the editor with [argument].
 */
internal class TypingAssistsApplyTypingAssistsClosure2x1(
  private val handler: suspend TransientEditor.(TypingAssistArgument) -> Unit,
  private val argument: TypingAssistArgument,
) : suspend (TransientEditor) -> Unit {
  override suspend fun invoke(editor: TransientEditor) {
    handler.invoke(editor, argument)
  }
}
