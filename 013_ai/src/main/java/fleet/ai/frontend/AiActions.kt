/*
 * Defines a closed set of AI actions. Each one pairs a display name with the ActionId that
 * triggers it and an optional alternate label. The companion's quickFixActions collects six of
 * them into one set.
 */
package fleet.ai.frontend

import fleet.ai.frontend.terminal.AiTerminalActionIds
import elnovia.model.ActionId

/**
 * altName falls back to name, so entries that pass only two arguments, such as LogInOrRegister,
 * have the same text in both labels.
 */
sealed class AiActions(
  val name: String,
  val trigger: ActionId,
  val altName: String = name,
) {
  data object LogInOrRegister : AiActions("Log In\u2026", AiActionIds.loginOrRegister)

  data object AiProjectChatTab : AiActions("New Workspace with AI\u2026", AiActionIds.aiProjectChatTab)

  data object AiProjectFilePreview :
    AiActions("Ai Project Template File Preview", AiActionIds.aiProjectFilePreview)

  data object AiProjectCreate : AiActions("Create Workspace with AI", AiActionIds.aiProjectCreate)

  data object GenerateCode :
    AiActions("Rewrite Code\u2026",
              AiActionIds.toggleInlineAiPrompt,
              "Generate Code\u2026")

  data object GenerateUnitTests :
    AiActions("Generate Unit Tests", AiActionIds.generateUnitTests)

  data object GenerateDocumentation :
    AiActions("Generate Documentation", AiActionIds.generateDocumentation)

  data object ExplainSelectedCode :
    AiActions("Explain Selected Code",
              AiActionIds.explainSelectedCode,
              "Explain This File")

  data object FindErrors :
    AiActions("Find Errors in Code",
              AiActionIds.findErrors,
              "Find Errors in File")

  data object ChatCommand :
    AiActions("Chat Command", AiActionIds.chatCommand)

  data object AskAboutCode :
    AiActions("Ask about This Code\u2026",
              AiActionIds.askAboutCode,
              "Ask about This File\u2026")

  /**
   * This is the only entry whose trigger comes from AiTerminalActionIds instead of AiActionIds.
   */
  data object FixTerminalCommand :
    AiActions("Fix Terminal Command\u2026",
              AiTerminalActionIds.FixCommand.id,
              "Fix Command\u2026")

  /**
   * Here name and altName are opposite labels, "Enable" versus "Disable", rather than a code
   * versus file variant.
   */
  data object ToggleAiCompletion :
    AiActions("Enable AI Completion",
              AiActionIds.toggleAiCompletion,
              "Disable AI Completion")

  companion object {
    // Built on first access by lazy. It leaves out the login, project, unit-test, chat-command and
    // terminal entries.
    val quickFixActions: Set<AiActions> by lazy {
      setOf(ExplainSelectedCode,
            AskAboutCode,
            FindErrors,
            GenerateCode,
            GenerateDocumentation,
            ToggleAiCompletion)
    }
  }
}
