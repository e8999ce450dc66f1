/*
 * Gathers the action identifiers used by the AI frontend into one object. Most are the id of an
 * AiFrontendActionIds entry, so this module and that shared source use the same identifier. The
 * rest are built here from "ai/…" strings. AiActions reads these values to pair each menu entry
 * with its trigger.
 */
package fleet.ai.frontend

import fleet.frontend.ai.AiFrontendActionIds
import elnovia.model.ActionId

object AiActionIds {
  val loginOrRegister: ActionId = AiFrontendActionIds.loginOrRegister.id
  val toggleAiCompletion: ActionId = AiFrontendActionIds.toggleAiCompletion.id
  val toggleInlineAiPrompt: ActionId = AiFrontendActionIds.toggleInlineAiPrompt.id
  val showInlineAiPrompt: ActionId = AiFrontendActionIds.showInlineAiPrompt.id
  val hideInlineAiPrompt: ActionId = AiFrontendActionIds.hideInlineAiPrompt.id
  val generateDocumentation: ActionId = AiFrontendActionIds.generateDocumentation.id
  val generateUnitTests: ActionId = AiFrontendActionIds.generateUnitTests.id

  /**
   * These ids exist only as literal strings here, so editing the text changes the id that every
   * binding must match.
   */
  val copySnippet: ActionId = ActionId("ai/copy-snippet")
  val newFileFromSnippet: ActionId = ActionId("ai/new-file-from-snippet")

  val explainSelectedCode: ActionId = AiFrontendActionIds.explainSelectedCode.id
  val askAboutCode: ActionId = AiFrontendActionIds.askAboutCode.id

  /**
   * Takes its id from the findError entry, so the property name and the entry name differ.
   */
  val findErrors: ActionId = AiFrontendActionIds.findError.id

  val recentChats: ActionId = ActionId("ai/show-recent-ai-chats")
  val jumpToAssistantTool: ActionId = ActionId("ai/assistant/jump-to-tool")
  val newAssistantTool: ActionId = AiFrontendActionIds.newAssistantTool.id

  /**
   * These four have no declared type; Kotlin infers ActionId from the constructor call.
   */
  val aiProjectCreate = ActionId("ai/new-project-template")
  val aiProjectInDocker = ActionId("ai/new-project-in-docker")
  val aiProjectOpen = ActionId("ai/open-project-in-docker")
  val aiProjectFilePreview = ActionId("ai/project-template-file-preview")

  val chatCommand = ActionId("ai/chat-command")
  val pasteToTerminal: ActionId = ActionId("ai/paste-to-terminal")

  val applyToFile: ActionId = ActionId("ai/apply-to-file")

  val toggleAttachmentsPopup: ActionId = ActionId("ai/toggle-attachments")

  /**
   * The id string refers to closing the inline AI prompt.
   */
  val Close: ActionId = ActionId("ai/close-inline-ai-prompt")
}
