/*
 * Draws a hint over the terminal input while it holds no text. It consumes the text-length cell,
 * so the hint appears or disappears as the length changes.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State

import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.LocalTheme

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class TerminalOverlayTerminalOverlayInputClosure1x1x3(
  private val textLength: ComposeCell<Long>,
  private val editorData: EditorData,
  private val hintText: String?,
  private val totalPrefixState: State<String>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(cx: ElnoviaContext) {
    // A null hintText draws nothing, whatever the length is.
    cx.CellConsumer(textLength) { textLengthState ->
      CompositionLocalProvider(LocalTheme.provides(editorData.theme)) {
        // The hint is shown only while the input is empty
        hintText
          ?.takeIf { textLengthState.value == 0L }
          ?.let {
            // Receives the current value of the total prefix state along with the hint, so prefix
            // changes also reach the hint.
            terminalTextHint(
              totalPrefixState.value,
              hintText,
            )
          }
      }
    }
  }
}
