/*
 * Cancel handler for an in-progress chat message. It launches a coroutine in the plugin scope that
 * calls the message's cancel callback, or does nothing when that callback is null.
 */
package fleet.ai.frontend.view

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class AiChatMessageRenderProgressClosure1x1x1(
  private val pluginScope: PluginScope,
  private val meta: ChatMessageMeta.InProgress
) : (HandlerScope) -> Unit {
  
  override fun invoke(button: HandlerScope) {
    pluginScope.launch {
      meta.cancel?.invoke()
    }
  }
  
}
