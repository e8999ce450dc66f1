/*
 * Click handler that sends the input's state to the assistant tab's chat. The model's state is
 * read on each call, so every click sends what is typed at that moment.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.TextInputModel
import elnovia.ui.events.HandlerScope

internal class AiChatInputSendAndAttachmentButtonsClosure1x1(
  private val pluginScope: PluginScope,
  private val textInputModel: TextInputModel,
  private val assistantTabEntity: AiAssistantTabEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    scope.sendMessageToChat(pluginScope, textInputModel.state, assistantTabEntity)
  }
}
