/*
 * Enumerates AI frontend actions, with each constant wrapping its string identifier in an ActionId
 * exposed through id.
 */
package fleet.frontend.ai

import elnovia.model.ActionId

enum class AiFrontendActionIds(id: String) {
  loginOrRegister("ai/assistant/login"),
  newAssistantTool("ai/assistant/new-tool"),
  aiProjectChatTab("ai/project-template-tab"),
  generateDocumentation("ai/generate-documentation"),
  generateUnitTests("ai/generate-unit-tests"),
  findError("ai/find-error"),
  explainSelectedCode("ai/explain-selected-code"),
  askAboutCode("ai/ask-about-code"),
  toggleAiCompletion("ai/toggle-ai-completion"),
  
  // editor
  toggleInlineAiPrompt("ai/generate-code"),
  showInlineAiPrompt("ai/generate-file-template"),
  hideInlineAiPrompt("ai/close-inline-ai-prompt"),

  //provider
  workspaceInDocker("ai/open-workspace-in-docker"),
  ;

  /**
   * The constructor parameter is only used to build this ActionId, which is created once per
   * constant.
   */
  val id: ActionId = ActionId(id)
}
