/*
 * Closes the dialog through the plugin scope when invoked; the dialog is cast to
 * LegacyDialogEntity, so the call fails if it is not one.
 */
package fleet.plugins.selfprofiling

import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1x3(
  private val pluginScope: PluginScope,
  private val dialog: ProfilingParametersDialog,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.closeDialog(dialog as DialogEntity)
  }
}
