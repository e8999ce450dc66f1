/*
 * Builds one row of a debug value cell: the value content is drawn first and, only for a
 * DebugVariableEntity whose action is a RunDebugVariableAction, a 4 dp spacer and a closeable
 * popup trigger follow it. A null or other entity gets the value content alone. Two states are
 * created within the outer row: one holding the full value and one for the popup's visibility.
 * Both are handed to the popup and content renderers, so they share them.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugVariableEntity
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.text.TextSpec
import fleet.kernel.plugins.PluginScope
import fleet.protocol.debug.DebugValuePresentation
import fleet.protocol.debug.DebugVariableAction

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.state
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.withCloseablePopup

internal class DebugViewDebugValueCellRendererClosure2x1(
  private val entity: DebugEntity?,
  private val color: Color,
  private val presentation: DebugValuePresentation,
  private val treeItemOpts: TreeItemOpts,
  private val textStyleKey: ThemeKey<TextSpec>,
  private val colors: ItemCellColors,
  private val title: String,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Row {
      // A variable entity gets weight(1f) so the value row takes the width left over in the outer
      // row, while the trailing popup trigger keeps its natural size; any other entity, including
      // null, uses a plain Modifier.
      val columnModifier = if (entity is DebugVariableEntity) {
        Modifier.weight(1f)
      }
      else Modifier
      Row(
        columnModifier,
        content = DebugViewDebugValueCellRendererClosure2x1x1x1(context, color, presentation, treeItemOpts, textStyleKey, colors, entity)
      )
      if (entity is DebugVariableEntity) {
        // only variables with a runnable action get the full value popup
        (entity.action as? DebugVariableAction.RunDebugVariableAction)?.let { fullValueAction ->
          Spacer(Modifier.width(4.dp))

          // This state is passed to both the popup renderer and the content renderer, so they work
          // on the same full value.
          val fullDebugValueState = context.state(DebugViewDebugValueCellRendererFullDebugValueStateClosure2x1x1x2x1)

          val isShown = context.state(DebugViewDebugValueCellRendererPopupIsShownClosure2x1x1x2x1)
          // isShown is used as the popup's shown state and is also given to the content renderer,
          // together with the action and plugin scope.
          context.withCloseablePopup(
            shownState = isShown,
            popup = DebugViewDebugValueCellRendererClosure2x1x1x2x1(fullDebugValueState, presentation, entity, title),
            content = DebugViewDebugValueCellRendererClosure2x1x1x2x2(fullValueAction, pluginScope, entity, fullDebugValueState, isShown),
          )
        }
      }
    }
  }
}
