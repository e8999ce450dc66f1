/*
 * Builds the start-options field's initial value from the entity's stored startOptions each time
 * it is invoked.
 */
package fleet.plugins.selfprofiling

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal class ProfilingParametersEntityRenderProfilingParametersDialogStartOptsClosure1x1(private val profilingParameters: ProfilingParametersEntity) : () -> TextInputData {
    override fun invoke(): TextInputData {
        return createTextInputData(profilingParameters.options.startOptions);
    }
}
