/*
 * Copies a notification's description text to the clipboard when invoked with an action context.
 * The copy runs in a coroutine launched on the plugin scope.
 */
package fleet.frontend.ui.notifications

import fleet.frontend.actions.getWindowManager
import fleet.frontend.clipboard.putToClipboard
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

internal class NotificationViewContextMenuClosure1x1(
    private val pluginScope: PluginScope,
    private val descriptionText: String,
) : (ActionContext) -> Unit {
  
  override fun invoke(actionContext: ActionContext) {
    // Invoke returns at once, and the clipboard write happens later inside the coroutine.
    pluginScope.launch {
      val windowManager = actionContext.getWindowManager()
      putToClipboard(windowManager, descriptionText)
    }
  }
  
}
