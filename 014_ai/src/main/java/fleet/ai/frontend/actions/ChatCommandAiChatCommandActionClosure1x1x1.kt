package fleet.ai.frontend.actions

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

import elnovia.model.PerformScope

/**
 * Runs a chat command picked from the chat input: the command is carried out in the plugin's scope, so it goes on
 * after the action returns.
 */
internal class ChatCommandAiChatCommandActionClosure1x1x1(
  private val pluginScope: PluginScope,
  private val chatCommand: AiChatCommand,
  private val aiTab: AiAssistantTabEntity,
  private val window: WindowEntity,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    pluginScope.launch {
      ChatCommandAiChatCommandActionClosure1x1x1x1(chatCommand, aiTab, window)(this)
    }
  }
}
