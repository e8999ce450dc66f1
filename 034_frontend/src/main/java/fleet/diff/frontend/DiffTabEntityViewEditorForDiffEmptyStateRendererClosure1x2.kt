/*
 * Draws the empty-side prompt in a row: dimmed text, then an Open File link, both using the editor
 * text spec.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.text.Link

internal object DiffTabEntityViewEditorForDiffEmptyStateRendererClosure1x2 : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      val textSpec = editorTextSpec()
      UiText("Paste content or ", color = theme[ThemeKeys.textDimmed], textSpec = textSpec)
      // Clicking the link performs the same Open trigger that the Closure1x1 action binds as its
      // shortcut, so both paths reach the open dialog.
      Link("Open File", textSpec = textSpec, onClick = { actionContext.performAction(CommonTrigger.Open) })
    }
  }
}
