/*
 * Builds the terminal's input-method handler. When the handler runs for an editor, it bundles the
 * editor data, viewport, parent bounds, scale, text-update callback and input channel into one
 * operations object. It then registers that object with activeInputMethod for the given editor and
 * focus node. The EditorModel argument is not used.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.unit.DpRect

import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.SendChannel

import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.components.editor.activeInputMethod
import elnovia.ui.core.FocusNode

fun terminalInputMethodHandler(input: SendChannel<Blob>, scale: Float, updateComposableText: (String) -> Unit): InputMethodHandler =
  InputMethodHandler { editorId: EditorID, editorData: EditorData, _: EditorModel, focusNode: FocusNode, viewport: EditorViewport, parentBounds: DpRect ->
    val operations = TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1(
      editorData,
      viewport,
      parentBounds,
      scale,
      updateComposableText,
      input
    )
    activeInputMethod(
      editorId,
      focusNode,
      operations
    )
    {}
  }
