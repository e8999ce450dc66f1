/*
 * Builds the stop-options field's initial value from the entity's stored stopOptions each time it
 * is invoked.
 */
package fleet.plugins.selfprofiling

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal class ProfilingParametersEntityRenderProfilingParametersDialogStopOptsClosure1x1(private val profilingParameters: ProfilingParametersEntity) : () -> TextInputData {
    override fun invoke(): TextInputData {
        return createTextInputData(profilingParameters.options.stopOptions);
    }
}
