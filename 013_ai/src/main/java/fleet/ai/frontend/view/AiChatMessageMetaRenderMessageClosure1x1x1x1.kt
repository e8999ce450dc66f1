/*
 * Click handler that copies a message's text. Invoking it starts a saga in the plugin scope, which
 * puts the captured content on the clipboard through the window manager.
 */
package fleet.ai.frontend.view

import fleet.frontend.clipboard.putToClipboard
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.WindowManager

internal class AiChatMessageMetaRenderMessageClosure1x1x1x1(
  private val pluginScope: PluginScope,
  private val windowManager: WindowManager,
  private val content: String,
) : (HandlerScope) -> Unit {
  
  override fun invoke(link: HandlerScope) {
    pluginScope.saga {
      windowManager.putToClipboard(content)
    }
  }
  
}
