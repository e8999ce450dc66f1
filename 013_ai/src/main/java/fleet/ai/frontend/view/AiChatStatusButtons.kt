/*
 * Builds the chat status controls and the authentication error banner for an AI assistant tab.
 * While a response is pending, chatStatusButton shows a Stop button. Otherwise it shows a
 * Regenerate button, but only for the default and unit-test chat types, and only when the last
 * payload message is from the assistant. Each button logs a report event first. It then pushes a
 * command onto the tab's send channel, and it does this only while the tab entity still exists.
 * notificationPlaque shows an error message, and adds a fix action when the error carries one.
 */
package fleet.ai.frontend.view

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.takeIfExists
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatPayloadComponentEntity
import fleet.ai.frontend.api.internal.messages
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.ui.smallShadow
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.actionButton
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.chatStatusButton(assistantTabEntity: AiAssistantTabEntity) {
  // Stop takes precedence, so Regenerate never appears while a response is pending.
  if (assistantTabEntity.waitingForResponse()) {
    // trySend does not suspend, so an error from a full or closed channel is ignored. A removed
    // tab entity yields a null channel, and then nothing is sent.
    Button(
      content = "Stop Generating",
      icon = IconKeys.Ai.stop,
      style = aiButtonStyle(),
      onPress = {
        AiReports.Chat(assistantTabEntity.chat.source).logStop(assistantTabEntity.chat.uid)
        val sendChannel = assistantTabEntity.takeIfExists()?.sendChannel
        sendChannel?.trySend(element = AiChatCommand.Stop)
      },
    )
  }
  else if (lastChatMessage(assistantTabEntity) != null) {
    // Chat types other than these two get no button here, even when the assistant has already
    // replied.
    when {
      assistantTabEntity.chatType == AiChatType.Default || assistantTabEntity.chatType == AiChatType.UnitTestGeneration -> {
        Button(
          content = "Regenerate Response",
          icon = IconKeys.reload,
          style = aiButtonStyle(),
          onPress = {
            AiReports.Chat(assistantTabEntity.chat.source).logRegenerate(assistantTabEntity.chat.uid)

            assistantTabEntity.takeIfExists()?.sendChannel?.let {
              it.trySend(element = AiChatCommand.Regenerate)
            }
          },
        )
      }
    }
  }
}

@Composable
fun ElnoviaContext.notificationPlaque(error: AiAuthenticationError) {
  Banner(
    text = error.message,
    bannerStyle = BannerStyle.AI,
    modifier = Modifier.smallShadow(RoundedCornerShape(6.dp)),
    actions = {
      val fix = error.fix
      if (fix != null) {
        // When the fix has no description, its text is used as the description.
        actionButton(
          trigger = fix.trigger,
          name = fix.text,
          description = fix.description ?: fix.text,
          style = aiButtonStyle())
      }
    },
  )
}

/**
 * Only payload component entities are considered. If the last one holds anything other than an
 * assistant message, the safe cast returns null. So a chat whose last payload is a user message
 * shows no Regenerate button.
 */
private fun lastChatMessage(assistantTabEntity: AiAssistantTabEntity) =
  assistantTabEntity.chat
    .messages()
    .filterIsInstance<ChatPayloadComponentEntity>()
    .lastOrNull()
    ?.message as? LLMChatAssistantMessage
