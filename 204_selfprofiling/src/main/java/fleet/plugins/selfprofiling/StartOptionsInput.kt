/*
 * Builds a text input bound to the start-options state cell and shows it in the given context. Its
 * confirm callback calls doRun on the plugin scope with the dialog and the current contents of
 * both the start and stop option cells.
 */
package fleet.plugins.selfprofiling

import androidx.compose.runtime.Composable

import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal class ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1x1x1x2(
    private val startOpts: StateCell<TextInputData>,
    private val pluginScope: PluginScope,
    private val dialog: DialogEntity<ProfilingParametersEntity>,
    private val stopOpts: StateCell<TextInputData>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // Both cells are read inside the callback, so doRun gets their contents from when
        // onConfirm runs, not from when the input was composed.
        val model = textInputModel(startOpts, onConfirm = {
            pluginScope.doRun(dialog, read(startOpts).content, read(stopOpts).content)
        })

        context.textInput(model)
    }
}
