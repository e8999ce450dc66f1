/*
 * Renders two indented link rows under the dialog's option fields. One link overwrites both option
 * cells with defaults. The other opens an external options reference page through the window
 * manager.
 */
package fleet.plugins.selfprofiling

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData
import elnovia.ui.text.Link
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

internal class ProfilingParametersEntityRenderProfilingParametersDialogClosure1x2(private val startOpts: StateCell<TextInputData>,
    private val stopOpts: StateCell<TextInputData>) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        with(column) {
            Row {
                // Each row starts with the same 13dp indent before its link.
                Spacer(Modifier.width(13.dp));
                // Restores both option fields to their defaults
                Link("Reset to default values") {
                    // Joins each list of defaults into one string with PARAM_SEPARATOR, so two
                    // entries become one string with a single separator between them. The update
                    // ignores the old value, so anything already typed is discarded.
                    startOpts.update { createTextInputData(DEFAULT_START_OPTIONS.joinToString(PARAM_SEPARATOR)) };
                    stopOpts.update { createTextInputData(DEFAULT_STOP_OPTIONS.joinToString(PARAM_SEPARATOR)) };
                };
            };
            // A 2dp gap separates the reset row from the help row.
            Spacer(Modifier.height(2.dp));
            Row {
                Spacer(Modifier.width(13.dp));
                Link("Options help") {
                    windowManager().openUrl("https://github.com/async-profiler/async-profiler/blob/v2.9/src/arguments.cpp#L52");
                };
            };
        }
    }
}
