/*
 * Lays out one row of the profiling parameters dialog as a composable lambda over a RowScope. The
 * options column and the run button's click handler get the same startOpts and stopOpts cells, so
 * the run action reads whatever the column holds at click time. The close handler gets only the
 * plugin scope and the dialog.
 */
package fleet.plugins.selfprofiling

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.model.components.TextInputData

// Dialog row: options column on the left, run and close buttons on the right
internal class ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1(
  private val startOpts: StateCell<TextInputData>,
  private val pluginScope: PluginScope,
  private val dialog: DialogEntity<ProfilingParametersEntity>,
  private val stopOpts: StateCell<TextInputData>) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
      with(row) {
        Column(content = ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1x1(startOpts, pluginScope, dialog, stopOpts));
        // Puts 12dp between the column and the run button, and 4dp between the two buttons.
        Spacer(Modifier.width(12.dp));
        // The run handler takes the cells after dialog, in a different constructor order than the
        // column closure, so keep the argument order matched when editing.
        GhostButton(IconKeys.run, onClick = ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1x2(pluginScope, dialog, startOpts, stopOpts));
        Spacer(Modifier.width(4.dp));
        // The close handler receives no option cells, so nothing typed into the fields reaches it.
        GhostButton(IconKeys.close, onClick = ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1x3(pluginScope, dialog));
      }
    }
}
