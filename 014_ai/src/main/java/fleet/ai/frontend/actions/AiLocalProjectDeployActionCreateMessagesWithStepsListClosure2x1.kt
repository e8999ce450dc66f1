/*
 * Builds the first in-progress chat message for a project deploy run inside a shared change scope,
 * and wraps it in a BuildProgress with four ordered step sections. Each section starts as a single
 * Markdown heading chunk. Only the first heading is bold, and it is followed by the project link.
 * Later step updates modify the returned BuildProgress.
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

internal class AiLocalProjectDeployActionCreateMessagesWithStepsListClosure2x1(
  private val projectDir: FileAddress,
  private val chat: AiChatEntity,
  private val projectLink: String,
) : (SharedChangeScope) -> BuildProgress {

  override fun invoke(scope: SharedChangeScope): BuildProgress {
    val data = AiAgentData.DependenciesData(projectDir)
    val message = fleet.ai.frontend.api.internal.ChatAgentMessageEntity(
      UID.random(),
      chat,
      listOf(),
      ChatMessageMeta.InProgress("Listing workspace directory", true),
      data,
      false,
    )
    val buildProgress = BuildProgress(
      message = message,
      extractRequirements = mutableListOf(ChatMessageChunk.Text.Markdown("**1. Reading workspace files**\n$projectLink")),
      generateDockerFile = mutableListOf(ChatMessageChunk.Text.Markdown("2. Generating Dockerfile")),
      buildDockerImage = mutableListOf(ChatMessageChunk.Text.Markdown("3. Building Docker image")),
      launchFleet = mutableListOf(ChatMessageChunk.Text.Markdown("4. Launching Fleet")),
    )
    // Called with an empty block right after construction, so updateChunks runs once on the
    // initial headings before any agent update arrives.
    buildProgress.updateChunks { }
    return buildProgress
  }

}
