package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color

import fleet.compose.theme.keys.ThemeKeys

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.Theme

/** The background of the caret line: the focused colour while the editor has focus. */
internal class SimpleEditorViewGetLineWidgetsColorClosure1x1(
  private val focusState: (ClosureContext) -> androidx.compose.ui.focus.FocusState?,
  private val theme: Theme,
) : (ElnoviaContext) -> Color {
  override fun invoke(context: ElnoviaContext): Color =
    if (focusState(context)?.hasFocus == true) theme[ThemeKeys.editorCurrentLineBackgroundFocused]
    else theme[ThemeKeys.editorCurrentLineBackgroundDefault]
}
