/*
 * Lays out the dialog's bottom row when invoked as a composable with a RowScope. The options
 * column and the run button share the same startOpts and stopOpts cells, along with the dialog and
 * pluginScope, so both work on the same option state. The close button gets only pluginScope and
 * the dialog.
 */
package fleet.plugins.selfprofiling

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.model.components.TextInputData

// Bottom row of the dialog: the options column followed by the run and close buttons.
internal class ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1(
  private val startOpts: StateCell<TextInputData>,
  private val pluginScope: PluginScope,
  private val dialog: ProfilingParametersDialog,
  private val stopOpts: StateCell<TextInputData>,
) : @Composable (RowScope) -> Unit {

  /**
   * The RowScope passed in must also be an ElnoviaContext, because the options column is drawn
   * through a cast to that type; any other RowScope makes the cast throw ClassCastException.
   */
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      // The column of the row's view context, whose scope the options column draws in.
      (row as ElnoviaContext).Column(
        content = ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1x1(
          startOpts, pluginScope, dialog, stopOpts,
        )
      )
      // 12 dp separates the options column from the buttons, while only 4 dp separates the two
      // buttons from each other.
      Spacer(modifier = Modifier.width(12.dp))
      // Run receives the plugin scope, the dialog and both option cells, in that order.
      GhostButton(
        icon = IconKeys.run,
        modifier = Modifier.tooltip("Run"),
        onClick = ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1x2(pluginScope, dialog, startOpts, stopOpts),
      )
      Spacer(modifier = Modifier.width(4.dp))
      // Close receives no option cells, only the plugin scope and the dialog.
      GhostButton(
        icon = IconKeys.close,
        modifier = Modifier.tooltip("Close"),
        onClick = ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1x3(pluginScope, dialog),
      )
    }
  }
}
