/*
 * Chat origins; kotlinx serializes each constant by its name, so renaming one changes its encoded
 * value.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

/**
 * Describes how a chat was started.
 */
@Serializable
enum class AiChatSource {
  User,
  ExplainCode,
  AskAboutCode,
  FindErrors,
  ExplainCommit,
  GenerateUpdateSummary,
  NewProjectTemplate,
  WorkspaceInDocker,
  UnitTestGeneration,
  CommandNewChat,
  CommandNewProject,
}
