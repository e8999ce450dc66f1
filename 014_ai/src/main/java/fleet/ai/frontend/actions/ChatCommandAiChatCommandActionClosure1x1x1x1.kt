/*
 * A suspend function that carries out one chat command against the current tab. For the two
 * new-tab commands it reuses the tab when its chat has no messages, changing only the chat type
 * and source in a change block. Otherwise it opens a separate tab. Stop and Regenerate are passed
 * on unchanged through the tab's send channel, and any other command raises an error.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.messages
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class ChatCommandAiChatCommandActionClosure1x1x1x1(
  private val chatCommand: AiChatCommand,
  private val aiTab: AiAssistantTabEntity,
  private val window: WindowEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    when (chatCommand) {
      AiChatCommand.NewChatTab -> {
        // An empty chat means the tab can simply be retyped instead of leaving an unused tab open
        // beside a new one.
        if (aiTab.chat.messages().isEmpty()) {
          // just change current chat type to be regular chat
          change {
            changeChatType(aiTab, AiChatSource.CommandNewChat, AiChatType.Default)
          }
        } else {
          // create chat tab
          createNewChatTab(window, AiChatSource.CommandNewChat, AiChatType.Default)
        }
      }
      AiChatCommand.NewProjectTemplateTab -> {
        if (aiTab.chat.messages().isEmpty()) {
          // just change current chat type
          change {
            changeChatType(aiTab, AiChatSource.CommandNewProject, AiChatType.NewProjectTemplate)
          }
        } else {
          // The returned tab, which may be null, is not used here.
          createNewChatTab(window, AiChatSource.CommandNewProject, AiChatType.NewProjectTemplate)
        }
      }
      AiChatCommand.Stop -> {
        // The command goes to whatever reads the tab's send channel; nothing is changed in the
        // database here.
        aiTab.sendChannel.send(AiChatCommand.Stop)
      }
      AiChatCommand.Regenerate -> {
        aiTab.sendChannel.send(AiChatCommand.Regenerate)
      }
      else -> error("Unsupported $chatCommand")
    }
  }
}
