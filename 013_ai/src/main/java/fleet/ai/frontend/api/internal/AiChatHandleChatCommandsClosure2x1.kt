/*
 * Adapts the chat's suspend command callback by forwarding each received AiChatCommand to
 * handleChatCommand, together with the tab, chat and plugin scope captured at construction.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.AiChatCommand
import fleet.kernel.plugins.PluginScope

internal class AiChatHandleChatCommandsClosure2x1(
  private val chatTabEntity: AiAssistantTabEntity,
  private val chat: AiChatEntity,
  private val pluginScope: PluginScope,
) : suspend ((AiChatCommand) -> Unit) {
  override suspend fun invoke(command: AiChatCommand) {
    handleChatCommand(
      chatCommand = command,
      chatTabEntity = chatTabEntity,
      chat = chat,
      pluginScope = pluginScope,
    )
  }
}
