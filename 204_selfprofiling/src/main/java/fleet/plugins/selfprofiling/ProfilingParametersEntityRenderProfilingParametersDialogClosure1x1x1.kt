package fleet.plugins.selfprofiling

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * The option fields of the dialog: a "Start" row and a "Stop" row, each a label and a text field;
 * Enter in either field runs profiling with the text both fields hold.
 */
internal class ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1x1(
  private val startOpts: StateCell<TextInputData>,
  private val pluginScope: PluginScope,
  private val dialog: DialogEntity<ProfilingParametersEntity>,
  private val stopOpts: StateCell<TextInputData>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    val context = (column as? ElnoviaContext) ?: ElnoviaContext.Root
    Row(verticalAlignment = Alignment.CenterVertically) {
      ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1x1x1x1(context)
      Spacer(Modifier.width(8.dp))
      ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1x1x1x2(startOpts, pluginScope, dialog, stopOpts)(context)
    }
    Spacer(Modifier.height(4.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
      context.UiText("Stop")
      Spacer(Modifier.width(8.dp))
      val model = textInputModel(stopOpts, onConfirm = {
        pluginScope.doRun(dialog, read(startOpts).content, read(stopOpts).content)
      })
      context.textInput(model)
    }
  }
}
