package fleet.ai.frontend.api

import fleet.ai.frontend.view.AiChatEmptyState

import kotlinx.serialization.Serializable

@Serializable
enum class AiChatType(val emptyState: AiChatEmptyState) {
  Default(emptyState = AiChatEmptyState.Default),
  NewProjectTemplate(emptyState = AiChatEmptyState.NewProjectTemplate),
  WorkspaceInDocker(emptyState = AiChatEmptyState.WorkspaceInDocker),
  UnitTestGeneration(emptyState = AiChatEmptyState.UnitTestGeneration);

  companion object {
    /** The type a new chat gets. */
    val default: AiChatType
      get() = Default

    /** The plain LLM chat under the name other callers give it; it is stored as "Default". */
    val LLM: AiChatType
      get() = Default

    /** The new-project chat under the name other callers give it. */
    val AiProject: AiChatType
      get() = NewProjectTemplate
  }
}
