/*
 * Builds the text field for typing a new name in a rename fold. The class is a composable lambda
 * that holds the shared text state, the fold entity, the plugin scope and a caller-supplied
 * modifier. It passes model changes and submission to two handler objects built from the fold
 * entity and plugin scope, then draws the field in a restyled default look.
 */
package fleet.frontend.code.rename.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.frontend.code.rename.RenameInputFoldEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.TextInputTextStyle
import elnovia.ui.components.defaultTextInputColors
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal class RenameUIRenameUIExtClosure1x1x1(
  val textInputState: StateCell<TextInputData>,
  val foldEntity: RenameInputFoldEntity,
  val pluginScope: PluginScope,
  val modifier: Modifier,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(p1: ElnoviaContext) {
    val model =
      p1.textInputModel(
        state = textInputState,
        onModelChange = RenameUIRenameUIExtModelClosure1x1x1x1(foldEntity, pluginScope),
        onSubmit = RenameUIRenameUIExtModelClosure1x1x1x2(foldEntity, pluginScope))
    val defaultColors = p1.defaultTextInputColors()
    // Only the focused border and the focus ring change, each dimmed to 40% alpha of its default
    // colour; every other colour keeps its default.
    val colors =
      defaultColors.copy(
        focused =
          defaultColors.focused.copy(
            border = defaultColors.focused.border.copy(alpha = 0.4f)),
        focusRing = defaultColors.focusRing.copy(alpha = 0.4f))
    val style =
      p1.defaultTextInputStyle()
        .copy(
          colors = colors,
          textStyle = TextInputTextStyle.Code,
          cornerRadius = 2.dp,
          contentPadding = PaddingValues(horizontal = 1.dp, vertical = 0.dp))
    p1.textInput(model, modifier, style = style)
  }
}
