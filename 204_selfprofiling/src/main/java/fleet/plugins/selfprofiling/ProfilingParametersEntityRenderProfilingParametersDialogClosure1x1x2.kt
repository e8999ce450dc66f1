package fleet.plugins.selfprofiling

import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

/**
 * The run button: runs profiling with the text the start and stop fields hold at click time.
 */
internal class ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1x2(
  private val pluginScope: PluginScope,
  private val dialog: DialogEntity<ProfilingParametersEntity>,
  private val startOpts: StateCell<TextInputData>,
  private val stopOpts: StateCell<TextInputData>,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    pluginScope.doRun(dialog, scope.read(startOpts).content, scope.read(stopOpts).content)
  }
}
