package fleet.ai.frontend.actions

import fleet.ai.frontend.api.internal.ChatMessageChunk

/**
 * The first chunks of the workspace message when the caller gives none: the message starts empty
 * and the deploy adds its progress text and the devcontainer files as it goes.
 */
internal object AiProjectInDockerActionBuildContainerAndOpenAiWorkspaceClosure2 : () -> List<ChatMessageChunk> {
  override fun invoke(): List<ChatMessageChunk> = emptyList()
}
