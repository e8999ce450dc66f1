/*
 * Shows a hint over the terminal input while its text is empty. It subscribes to the text length
 * cell and draws the hint text after the total prefix, under the editor theme.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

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
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(scope: ElnoviaContext) {
    scope.CellConsumer(textLength) { textLengthState: State<Long> ->
      // Provide the editor theme for the hint text
      CompositionLocalProvider(
        LocalTheme provides editorData.theme,
      ) {
        // The hint appears only when hint text is given and the length is exactly zero. Any typed
        // character hides it, and a null hint never shows.
        if (hintText != null && textLengthState.value == 0L) {
          scope.terminalTextHint(
            totalPrefixState.value,
            hintText
          )
        }
      }
    }
  }
}
