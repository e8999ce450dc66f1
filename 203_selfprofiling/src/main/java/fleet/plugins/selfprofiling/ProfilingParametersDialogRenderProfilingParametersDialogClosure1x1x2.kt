/*
 * Reads the current text of the start and stop option cells when invoked and passes both, with the
 * plugin scope and dialog, to doRun; each cell must hold TextInputData or the cast fails.
 */
package fleet.plugins.selfprofiling

import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

internal class ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1x2(
  private val pluginScope: PluginScope,
  private val dialog: ProfilingParametersDialog,
  private val startOpts: StateCell<TextInputData>,
  private val stopOpts: StateCell<TextInputData>,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    doRun(
      pluginScope,
      dialog,
      (handlerScope.read(startOpts) as TextInputData).content,
      (handlerScope.read(stopOpts) as TextInputData).content)
  }
}
