/*
 * Shows a text input bound to the startOpts cell and wires its handleFunctionalKeys callback to
 * pluginScope.doRun. When the callback fires, it reads the current content of both startOpts and
 * stopOpts and passes them, with the dialog, to doRun. The cells are read at that moment, not when
 * the input is built.
 */
package fleet.plugins.selfprofiling

import androidx.compose.runtime.Composable

import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal class ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1x1x1x2(val startOpts: StateCell<TextInputData>,
                                     val pluginScope: PluginScope,
                                     val dialog: ProfilingParametersDialog,
                                     val stopOpts: StateCell<TextInputData>) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(context: ElnoviaContext) {
        // startOpts is both the cell this input edits and the first value sent to doRun, so the
        // typed text is what gets used.
        val textInputModel = context.textInputModel(
            startOpts, handleFunctionalKeys = {
                pluginScope.doRun(
                    dialog,
                    read(startOpts).content,
                    read(stopOpts).content
                )
            }
        )
        context.textInput(textInputModel)
    }
}
