package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.kernel.SharedChangeScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import fleet.util.UID

/**
 * Adds the agent message of the workspace deploy to the chat. When the project directory is not
 * usable, or there is no Docker support, the message carries that error and is finished at once;
 * otherwise it stays open for the deploy's progress.
 */
internal class AiProjectInDockerActionBuildContainerAndOpenAiWorkspaceMessageClosure1x1(
  private val chat: AiChatEntity,
  private val chunks: () -> List<ChatMessageChunk>,
  private val error: ChatMessageMeta.Error?,
  private val devcontainer: DevContainerSupportEntity?,
  private val data: AiAgentData.AiProjectData,
) : (SharedChangeScope) -> ChatAgentMessageEntity {
  override fun invoke(p1: SharedChangeScope): ChatAgentMessageEntity {
    val meta = error ?: if (devcontainer == null) ChatMessageMeta.Error("Docker plugin is not available", "") else null
    return p1.ChatAgentMessageEntity(UID.random(), chat, chunks(), meta, data, finished = meta != null)
  }
}
