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
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.dock.api.putString
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.idea.AsyncProfilerCommandBuilder

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.state

/**
 * Splits a stored options string into separate async-profiler arguments, so a single text field
 * can carry several of them.
 */
val PARAM_SEPARATOR = ","
val DEFAULT_START_OPTIONS = listOf("event=cpu", "interval=10ms", "threads")
val DEFAULT_STOP_OPTIONS = listOf(AsyncProfilerCommandBuilder.DEFAULT_FORMAT)

/**
 * The same keys are read back in loadOptions, so renaming either one loses what users saved
 * before.
 */
private val ProfilingStartOptions = LocalStorageKey("selfprofiling-start", "0")
private val ProfilingStopOptions = LocalStorageKey("selfprofiling-stop", "0")

@Composable
fun ElnoviaContext.renderProfilingParametersDialog(dialog: ProfilingParametersDialog) {
    val pluginScope = LocalPluginScope.current

    Column(Modifier.topDialog(width = 400.dp).padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 15.dp).width(300.dp),
           horizontalAlignment = Alignment.CenterHorizontally) {
        UiText("Async Profiler arguments",
               textStyle = TextStyleKeys.header3SemiBold)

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
    // closeDialog.
    launch {
        dialog.callback(startOpts, stopOpts)
    }
    closeDialog(dialog)
}

private fun PluginScope.saveOptions(startOpts: String, stopOpts: String) {

    // Asynchronous change: the single ProfilingParametersDialogOptions entity is updated later,
    // while local storage below is written at once. single() throws unless exactly one entity
    // exists.
    changeAsync {
        val options = ProfilingParametersDialogOptions.all().single()
        options[ProfilingParametersDialogOptions.startOptionsAttr] = startOpts
        options[ProfilingParametersDialogOptions.stopOptionsAttr] = stopOpts
    }

    // Throws if the coroutine context has no LocalStorage.
    val localStorage = coroutineContext[LocalStorage]!!
    localStorage.global.putString(ProfilingStartOptions, startOpts)
    localStorage.global.putString(ProfilingStopOptions, stopOpts)
}

/**
 * Returns (start, stop) in that order, taken from global local storage rather than the entity.
 */
fun PluginScope.loadOptions(): Pair<String, String> {
    val localStorage = coroutineContext[LocalStorage]!!
    return localStorage.global.let { Pair(it.getString(ProfilingStartOptions), it.getString(ProfilingStopOptions)) }
}
