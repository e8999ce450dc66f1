package fleet.plugins.selfprofiling

import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

/**
 * The close button: closes the dialog without running anything.
 */
internal class ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1x3(
  private val pluginScope: PluginScope,
  private val dialog: DialogEntity<ProfilingParametersEntity>,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    pluginScope.closeDialog(dialog)
  }
}
