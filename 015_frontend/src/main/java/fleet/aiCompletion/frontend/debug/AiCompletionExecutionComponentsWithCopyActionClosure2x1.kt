package fleet.aiCompletion.frontend.debug

import fleet.frontend.clipboard.putToClipboard
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.model.ActionContext
import elnovia.windowManagement.api.WindowManager

/**
 * The copy entry of the context menu of a history row: puts [text] on the clipboard of
 * [windowManager], in a saga of the plugin's scope, as the copy buttons of the view do.
 */
internal class AiCompletionExecutionComponentsWithCopyActionClosure2x1(
  private val pluginScope: PluginScope,
  private val windowManager: WindowManager,
  private val text: String,
) : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    pluginScope.saga {
      windowManager.putToClipboard(text)
    }
  }
}
