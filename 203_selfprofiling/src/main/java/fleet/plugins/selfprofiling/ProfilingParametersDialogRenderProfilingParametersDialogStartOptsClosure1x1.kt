/*
 * Builds the start-options input's initial value from the dialog's current startOptions text.
 */
package fleet.plugins.selfprofiling

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal class ProfilingParametersDialogRenderProfilingParametersDialogStartOptsClosure1x1(
  private val dialog: ProfilingParametersDialog,
) : Function0<TextInputData> {

  /**
   * Reads dialog.options on every call, so the result reflects the options at call time, not at
   * construction.
   */
  override fun invoke(): TextInputData {
    return createTextInputData(content = dialog.options.startOptions)
  }
}
