package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

/**
 * Describes the source of a specific chat message conversation.
 *
 * This is mostly useful for categorization purposes.
 */
@Serializable
enum class AiChatSource {
  /**
   * Chat is explicitly initiated by the user.
   */
  User,

  /**
   * Chat is started from the right-click context menu to explain the selected code.
   */
  ExplainCode,

  /**
   * Chat is started from the right-click context menu to ask questions about the selected code.
   */
  AskAboutCode,

  /**
   * Chat is started from the right-click context menu to find errors in the selected code.
   */
  FindErrors,

  /**
   * Chat is started from the commit message action to explain the commit message.
   */
  ExplainCommit,

  /**
   * Chat is started from the commit message action to generate an update summary.
   */
  GenerateUpdateSummary,

  /**
   * Kept so that stored or received values with this name still deserialize. Serialization matches
   * enum constants by name, so renaming or removing it breaks old data; new code should use
   * AiProject.
   */
  @Deprecated(message = "use AiProject")
  NewProjectTemplate,

  /**
   * Replaces NewProjectTemplate for the same kind of chat.
   */
  AiProject,

  /**
   * Constant names are the serialized form, so keep each name stable once released.
   */
  WorkspaceInDocker,

  UnitTestGeneration,

  /**
   * Chat is started from IDE "Start New Chat" command
   */
  CommandNewChat,

  /**
   * Chat is started from IDE "New AI Project" command
   */
  CommandNewProject,
}
