/*
 * Enumerates five AI project entry points; each constant wraps its fixed string into an ActionId
 * once, at construction.
 */
package fleet.frontend.ai

import elnovia.model.ActionId

enum class AiProjectEntryPointAction(actionId: String) {
  WelcomeScreen("ai/project-tab-welcome-screen"),
  MainMenu("ai/project-tab-main-menu"),
  Command("ai/project-tab-command"),
  ChatFunction("ai/project-chat-function"),
  FileTree("ai/project-tab-file-tree");

  val id: ActionId = ActionId(actionId)
}
