/*
 * Renders the terminal overlay's input editor when invoked with an ElnoviaContext. The editor
 * fills the available width, gets focus data built from its own model, and has its context actions
 * replaced by the list passed in.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier

import fleet.compose.foundation.focusData
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.LocalTheme

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel

internal class TerminalOverlayTerminalOverlayInputClosure1x1x2(
  private val editorData: EditorData,
  private val editorModel: EditorModel,
  private val contextActions: List<Action>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(cx: ElnoviaContext) {
    // The editor is rendered with the theme carried by its own editor data
    cx.CompositionLocalProvider(LocalTheme.provides(editorData.theme)) {
      // The action list is converted to an array on each invocation and spread as separate
      // arguments to overrideContextActions.
      Editor(
        editorData,
        editorModel,
        Modifier
          .focusData(TerminalOverlayTerminalOverlayInputClosure1x1x2x1x1(editorModel))
          .fillMaxWidth()
          .overrideContextActions(*contextActions.toTypedArray()),
      )
    }
  }
}
