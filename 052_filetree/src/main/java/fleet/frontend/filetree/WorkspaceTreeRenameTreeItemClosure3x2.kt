/*
 * Draws the rename text field inside a box, sharing the captured text input model with the cancel
 * callbacks. The field takes focus when it appears. It cancels the rename when focus leaves.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.autoFocus
import fleet.compose.foundation.onFocusLost
import fleet.compose.theme.layout.outset
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.withMouseInput

internal class WorkspaceTreeRenameTreeItemClosure3x2(
  private val textInputStyle: TextInputStyle,
  private val pluginScope: PluginScope,
  private val workspaceItem: WorkspaceTreeItem,
  private val textInputModel: TextInputModel,
): @Composable ((BoxScope) -> Unit) {
  /**
   * Casts the box scope to ElnoviaContext, so callers must supply a box that is one.
   */
  @Composable override fun invoke(box: BoxScope) {
    with(box as ElnoviaContext) {
      withMouseInput({}) {
        // Start and end padding are resolved for left-to-right layout whatever the real direction,
        // and top and bottom padding are dropped. For example, 6dp on every side becomes 6dp start
        // and end with 0dp top and bottom.
        val textInputStyleWithoutPadding = textInputStyle.run {
          copy(padding = PaddingValues(
            start = padding.calculateStartPadding(LayoutDirection.Ltr),
            end = padding.calculateEndPadding(LayoutDirection.Ltr),
            top = 0.dp,
            bottom = 0.dp,
          ))
        }
        textInput(
          model = textInputModel,
          modifier = Modifier
            .autoFocus()
            .onFocusLost { cancelRename(pluginScope, workspaceItem, textInputModel, true) }
            .outset(textInputStyle.padding.calculateStartPadding(LayoutDirection.Ltr)),
          style = textInputStyleWithoutPadding,
        )
      }
    }
  }
}
