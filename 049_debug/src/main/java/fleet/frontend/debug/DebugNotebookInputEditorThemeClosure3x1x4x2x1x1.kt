/*
 * Derives an editor Theme for a note input from a TextInputStyle's colors and text style, passing
 * true as the third argument.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.ui.components.TextInputStyle

internal class DebugNotebookInputEditorThemeClosure3x1x4x2x1x1(
  private val textInputStyle: TextInputStyle
) : @Composable (ElnoviaContext) -> Theme {

  @Composable override fun invoke(thisMemo: ElnoviaContext): Theme = thisMemo.prepareEditorTheme(textInputStyle.colors, textInputStyle.textStyle, true)
}
