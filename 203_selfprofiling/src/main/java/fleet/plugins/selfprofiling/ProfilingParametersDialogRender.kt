package fleet.plugins.selfprofiling

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.frontend.localPluginScope
import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.state

// The members of ProfilingParametersDialog's file that the built copy (204_selfprofiling's
// ProfilingParametersEntity.kt) does not hold: the renderer and run of the ProfilingParametersDialog entity.

/**
 * Renders the dialog kept as a ProfilingParametersDialog entity (the one the start/stop action
 * opens); it offers the same fields as the dialog rendered under SelfProfilingDialogKey.
 */
@Composable
fun ElnoviaContext.renderProfilingParametersDialog(dialog: ProfilingParametersDialog) {
  val pluginScope: PluginScope = current(localPluginScope)

  // 460dp leaves room for the words of the run and close buttons beside the 293dp inputs.
  Column(Modifier.topDialog(width = 460.dp).padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 15.dp).width(300.dp),
         horizontalAlignment = Alignment.CenterHorizontally) {
    UiText("Async Profiler arguments", style = TextStyleKeys.header3SemiBold)

    val startOpts = state(ProfilingParametersDialogRenderProfilingParametersDialogStartOptsClosure1x1(dialog))
    val stopOpts = state(ProfilingParametersDialogRenderProfilingParametersDialogStopOptsClosure1x1(dialog))

    Spacer(Modifier.height(8.dp))
    Row(verticalAlignment = Alignment.CenterVertically,
        content = ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1(startOpts, pluginScope, dialog, stopOpts))
    Spacer(Modifier.height(12.dp))
    Column(Modifier.fillMaxWidth(),
           content = ProfilingParametersDialogRenderProfilingParametersDialogClosure1x2(startOpts, stopOpts))
  }
}

/**
 * Saves the options before launching the callback and closes the dialog right away, without
 * waiting for the profiler to start.
 */
internal fun PluginScope.doRun(dialog: ProfilingParametersDialog, startOpts: String, stopOpts: String) {
  saveOptions(startOpts, stopOpts)
  // Runs in the plugin scope, not the dialog, so the profiling callback keeps running after
  // closeDialog; the callback is read now, while the dialog entity still exists.
  val callback = dialog.callback
  launch {
    callback(startOpts, stopOpts)
  }
  closeDialog(dialog)
}

/**
 * [doRun] for callers that pass the plugin scope as the first argument.
 */
@JvmName("doRunInScope")
internal fun doRun(pluginScope: PluginScope, dialog: ProfilingParametersDialog, startOpts: String, stopOpts: String) {
  pluginScope.doRun(dialog, startOpts, stopOpts)
}
