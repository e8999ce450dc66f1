/*
 * Worker run for a shared AI tab: inside a durable block it opens the chat view for the tab's chat
 * in the last focused window, unless an assistant tab already holds that chat.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.AiChatType
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class AiChatViewTypeRegisterNavigationWorkerClosure1x1 : suspend (CoroutineScope, AiAssistantSharedTabEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, sharedTab: AiAssistantSharedTabEntity) {
    durable {
      val chat = sharedTab.chat
      // Finds every assistant tab entity whose chat attribute is this same chat.
      val existing = entities(AiAssistantTabEntity.chat, chat)
      // Open a chat tab only if none is showing this chat yet
      if (existing.isEmpty()) {
        navigate(
          aiChatViewType,
          AiChatLocation(chat.uid, chat.source, AiChatType.default),
          ShowOpts(window = lastFocusedWindow()),
        )
      }
    }
  }
}
