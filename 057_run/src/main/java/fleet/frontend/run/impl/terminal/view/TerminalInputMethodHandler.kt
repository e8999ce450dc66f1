/*
 * Builds a terminal input-method handler that bundles the editor data, viewport, bounds, scale,
 * text callback and input channel into operations, then registers them as the focused editor's
 * active input method.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.components.editor.activeInputMethod

fun terminalInputMethodHandler(input: SendChannel<Blob>, scale: Float, updateComposableText: (String) -> Unit): InputMethodHandler = InputMethodHandler { editorId, editorData, _, focusNode, viewport, parentBounds ->
  val operations = TerminalInputMethodHandlerOperations(editorData, viewport, parentBounds, scale, updateComposableText, input)
  activeInputMethod(editorId, focusNode, operations)
  // The handler's result is an empty lambda, so nothing more is attached to it.
  return@InputMethodHandler {}
}
