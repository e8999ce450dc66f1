/*
 * Draws the rename text field inside a box. The input takes focus on appear and keeps the style's
 * start and end padding but drops the top and bottom padding. It is shifted outward by the start
 * padding. Both start and end are resolved with LayoutDirection.Ltr whatever the actual layout
 * direction is.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.autoFocus
import fleet.compose.theme.layout.outset

import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.withMouseInput
import elnovia.ui.core.focusState

class AdvancedTreeRenameTreeItemClosure6x3( private val textInputStyle: TextInputStyle, private val textInputModel: TextInputModel) : @Composable (BoxScope) -> Unit {
  /**
   * Casts the box scope to ElnoviaContext, so it must be one for read and focusState to work.
   */
  @Composable override fun invoke(boxScope: BoxScope) = with(boxScope as ElnoviaContext) {
    // withMouseInput gets an empty handler, and the text field is its content.
    withMouseInput({ }) {
      // remove padding on top and bottom
      val adjustedPadding = textInputStyle.copy(padding =
      PaddingValues(start = textInputStyle.padding.calculateStartPadding(LayoutDirection.Ltr),
                    top = 0.dp,
                    end = textInputStyle.padding.calculateEndPadding(LayoutDirection.Ltr),
                    bottom = 0.dp)
      )
      // The outset uses the original style's start padding, which is the same start value that
      // adjustedPadding keeps.
      val mod = Modifier.autoFocus().outset(textInputStyle.padding.calculateStartPadding(LayoutDirection.Ltr))
      textInput(textInputModel, mod, style = adjustedPadding)
    }
    // read subscribes to the box's focus state, so a focused box selects the focused border color
    // and an unfocused one selects the default border color.
    val color =
      if (
        read(
          boxScope.focusState())
      )
        textInputStyle.colors.focused.border else
        textInputStyle.colors.default.border
  }

}
