package fleet.aiCompletion.frontend.debug

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.setText

/**
 * Click handler of the copy button: puts [request] on the clipboard of [windowManager].
 */
internal class AiCompletionExecutionPanelOverviewTabClosure1x1x5x1x2x1(
  private val pluginScope: PluginScope,
  private val windowManager: WindowManager,
  private val request: String
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.launch {
      windowManager.clipboard.setText(request)
    }
  }
}
