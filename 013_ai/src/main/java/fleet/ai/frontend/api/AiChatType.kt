package fleet.ai.frontend.api

import fleet.ai.frontend.view.AiChatEmptyState

import kotlinx.serialization.Serializable

@Serializable
enum class AiChatType(val emptyState: AiChatEmptyState) {
  Default(emptyState = AiChatEmptyState.Default),
  NewProjectTemplate(emptyState = AiChatEmptyState.NewProjectTemplate),
  WorkspaceInDocker(emptyState = AiChatEmptyState.WorkspaceInDocker),
  UnitTestGeneration(emptyState = AiChatEmptyState.UnitTestGeneration)
}
