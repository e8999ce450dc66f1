/*
 * Factory run inside a shared change that creates a new agent chat message. The message gets a
 * random id, the chunks produced by the supplied function and the given project data, and is
 * marked as not migrated.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.kernel.SharedChangeScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import fleet.util.UID

internal class AiProjectDeployActionAiProjectDeployMessageClosure1x1(
  private val chat: AiChatEntity,
  private val chunks: () -> List<ChatMessageChunk>,
  private val error: ChatMessageMeta.Error?,
  private val devcontainer: DevContainerSupportEntity?,
  private val data: AiAgentData.AiProjectData,
) : (SharedChangeScope) -> ChatAgentMessageEntity {
  override fun invoke(changeScope: SharedChangeScope): ChatAgentMessageEntity {
    return ChatAgentMessageEntity(
      scope = changeScope,
      id = UID.random(),
      chat = chat,
      initialChunks = chunks(),
      meta = error?.let { ChatMessageMeta.Error(title = it.title, description = it.description) }
        ?: if (devcontainer == null) {
          // A supplied error takes precedence and is copied into a fresh Error meta; otherwise a
          // missing devcontainer yields this Docker error with an empty description.
          ChatMessageMeta.Error(
            title = "Docker support is not available",
            description = "",
          )
        }
        else {
          // With no error and a devcontainer present, the message starts without meta.
          null
        },
      data = data,
      migrated = false,
    )
  }
}
