package fleet.frontend.ai

import elnovia.model.ActionId

/**
 * Each constant wraps a fixed action id string, and these strings must stay unique; several differ
 * from the constant name, such as toggleInlineAiPrompt using "ai/generate-code", so rename
 * constants without touching the strings.
 */
enum class AiFrontendActionIds(actionId: String) {
  // log in or register with the AI assistant
  loginOrRegister("ai/assistant/login"),
  // Instantiate new instance of assistant tool window
  newAssistantTool("ai/assistant/new-tool"),
  // open a new workspace from an AI project template chat
  aiProjectChatTab("ai/project-template-tab"),
  // Generate documentation
  generateDocumentation("ai/generate-documentation"),
  // Generate unit tests
  generateUnitTests("ai/generate-unit-tests"),

  // Ask AI to find an error
  findError("ai/find-error"),

  // explain selected code
  explainSelectedCode("ai/explain-selected-code"),

  // Ask AI about code
  askAboutCode("ai/ask-about-code"),

  // switch inline completions ON/OFF
  toggleAiCompletion("ai/toggle-ai-completion"),

  // toggle the inline AI prompt
  toggleInlineAiPrompt("ai/generate-code"),

  // show the inline AI prompt
  showInlineAiPrompt("ai/generate-file-template"),

  // hide the inline AI prompt
  hideInlineAiPrompt("ai/close-inline-ai-prompt"),

  // open the workspace in Docker
  workspaceInDocker("ai/open-workspace-in-docker");

  /**
   * Built once per constant when the enum initializes, so every use shares the same ActionId.
   */
  val id: ActionId = ActionId(actionId)
}
