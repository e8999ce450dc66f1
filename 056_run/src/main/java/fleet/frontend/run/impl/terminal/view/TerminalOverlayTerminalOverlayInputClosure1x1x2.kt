/*
 * Draws the terminal input editor under the editor's own theme, at full width. It makes the editor
 * model available as focus data under CommonDataKeys.editorModel and overrides the context actions
 * with the given list.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier

import fleet.compose.foundation.focusData
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.LocalTheme

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel

internal class TerminalOverlayTerminalOverlayInputClosure1x1x2(
  private val editorData: EditorData,
  private val editorModel: EditorModel,
  private val contextActions: List<Action>,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(scope: ElnoviaContext) {
    scope.CompositionLocalProvider(
      LocalTheme provides editorData.theme,
    ) {
      Editor(
        editorData,
        editorModel,
        Modifier
          .focusData {
            // Focus data lets code that looks up the focused element find this editor model.
            put(CommonDataKeys.editorModel, editorModel)
          }
          .fillMaxWidth()
          .overrideContextActions(*contextActions.toTypedArray())
      )
    }
  }
}
