/*
 * Inside a shared change scope, creates the agent chat message for a new build and wraps it in a
 * BuildProgress with four Markdown chunk lists, one per step. Only the first step is bold and
 * carries the project link. updateChunks then runs once with an empty block, so whatever it
 * derives from the initial lists happens before the progress is returned.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.FileAddress
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiWorkspaceInDockerActionCreateMessagesWithStepsListClosure2x1(
  private val projectDir: FileAddress,
  private val chat: AiChatEntity,
  private val projectLink: String,
) : (SharedChangeScope) -> BuildProgress {
  override fun invoke(p1: SharedChangeScope): BuildProgress {
    return with(p1) {
      // The message starts with a random id, no chunks, in-progress meta for the listing step and
      // dependency data for the project directory.
      val message = ChatAgentMessageEntity(
        UID.random(),
        chat,
        emptyList(),
        ChatMessageMeta.InProgress("Listing workspace directory", true),
        AiAgentData.DependenciesData(projectDir),
        false,
      )

      // One chunk list per build step, in the order they are shown
      BuildProgress(
        message,
        mutableListOf<ChatMessageChunk>(ChatMessageChunk.Text.Markdown("**1. Reading workspace files**\n$projectLink")),
        mutableListOf<ChatMessageChunk>(ChatMessageChunk.Text.Markdown("2. Generating Dockerfile")),
        mutableListOf<ChatMessageChunk>(ChatMessageChunk.Text.Markdown("3. Building Docker image")),
        mutableListOf<ChatMessageChunk>(ChatMessageChunk.Text.Markdown("4. Launching Fleet")),
      ).also { progress ->
        progress.updateChunks { }
      }
    }
  }
}
