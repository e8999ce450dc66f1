/*
 * Defines a closed set of AI actions. Each is a singleton that pairs a display name and an
 * alternative name with the ActionId that triggers it. Most triggers come from AiActionIds, while
 * FixTerminalCommand uses AiTerminalActionIds instead. The companion exposes quickFixActions, a
 * set built by computeQuickFixActions.
 */
package fleet.ai.frontend

import fleet.ai.frontend.terminal.AiTerminalActionIds
import elnovia.model.ActionId

/**
 * altName defaults to name, so actions without a second label use one text for both; FindErrors,
 * for example, offers "Find Errors in Code" or "Find Errors in File".
 */
sealed class AiActions(
  val name: String,
  val trigger: ActionId,
  val altName: String = name
) {

  data object ToggleAiCompletion : AiActions("Enable AI Completion", AiActionIds.toggleAiCompletion, "Disable AI Completion")

  data object LogInOrRegister : AiActions("Log In…", AiActionIds.loginOrRegister)

  data object FindErrors : AiActions("Find Errors in Code", AiActionIds.findErrors, "Find Errors in File")

  data object ExplainSelectedCode : AiActions("Explain Selected Code", AiActionIds.explainSelectedCode, "Explain This File")

  data object AskAboutCode : AiActions("Ask about This Code…", AiActionIds.askAboutCode, "Ask about This File…")

  /**
   * Triggers the toggle-inline-prompt id rather than an id of its own.
   */
  data object GenerateCode : AiActions("Rewrite Code…", AiActionIds.toggleInlineAiPrompt, "Generate Code…")

  data object ChatCommand : AiActions("Chat Command", AiActionIds.chatCommand)

  data object GenerateDocumentation : AiActions("Generate Documentation", AiActionIds.generateDocumentation)

  data object GenerateUnitTests : AiActions("Generate Unit Tests", AiActionIds.generateUnitTests)

  data object AiProjectCreate: AiActions("Create Workspace with AI", AiActionIds.aiProjectCreate)

  data object AiProjectFilePreview: AiActions("Ai Project Template File Preview", AiActionIds.aiProjectFilePreview)

  data object FixTerminalCommand : AiActions("Fix Terminal Command…", AiTerminalActionIds.FixCommand.id, "Fix Command…")

  companion object {
    /**
     * by lazy runs computeQuickFixActions on first read only, synchronized by default, so every
     * later read returns that same set.
     */
    val quickFixActions: Set<AiActions> by lazy { computeQuickFixActions() }
  }
}
