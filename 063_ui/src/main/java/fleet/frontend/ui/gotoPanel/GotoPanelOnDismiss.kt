package fleet.frontend.ui.gotoPanel

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.dialogs
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.kernel.onDispose
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

/**
 * [performGotoPanelAction] that also calls [onDismiss] once the goto panel it opens is closed (the panel entity is
 * gone, or [pluginScope] ends), so that a caller waiting for a choice made in the panel is answered when the panel
 * goes away. When no panel could be opened (no provider of [providerIds] is registered), [onDismiss] is called at once.
 */
fun performGotoPanelAction(
  providerIds: List<GotoProviderFactory.ID>,
  pluginScope: PluginScope,
  actionContext: ActionContext,
  customCodeProvider: (ActionContext) -> ActionContext,
  onDismiss: () -> Unit,
): Job = pluginScope.launch {
  asyncPerformGotoPanelAction(providerIds, pluginScope, actionContext, customCodeProvider)
  // asyncPerformGotoPanelAction returns once the panel is shown in the window's layout: find it there.
  val panel = pluginScope.changeAsync {
    val window = actionContext[FleetDataKeys.window] ?: lastFocusedWindow()
    window.layout().dialogs.filterIsInstance<GotoPanel>().lastOrNull()
  }.await()
  if (panel == null) {
    onDismiss()
  }
  else {
    panel.onDispose(pluginScope, onDismiss)
  }
}
