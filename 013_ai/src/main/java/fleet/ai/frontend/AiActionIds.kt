/*
 * Gathers the AI feature's action ids in one object and reports them all through a contribution
 * scope. Most ids are read from AiFrontendActionIds, while a few are built here from literal "ai/"
 * strings. registerAiActionIds passes a hand-written list to reportedActions, so a new member of
 * AiActionIds is reported only once it is also added to that list.
 */
package fleet.ai.frontend

import fleet.frontend.actions.reportedActions
import fleet.frontend.ai.AiFrontendActionIds
import fleet.kernel.plugins.ContributionScope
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
   * Unlike the ids above, built here from a literal string rather than read from
   * AiFrontendActionIds; the same holds for every other ActionId(...) member below.
   */
  val copySnippet: ActionId = ActionId("ai/copy-snippet")

  val newFileFromSnippet: ActionId = ActionId("ai/new-file-from-snippet")

  val explainSelectedCode: ActionId = AiFrontendActionIds.explainSelectedCode.id

  val askAboutCode: ActionId = AiFrontendActionIds.askAboutCode.id

  /**
   * The member name is plural, while the source it reads from is findError.
   */
  val findErrors: ActionId = AiFrontendActionIds.findError.id

  val recentChats: ActionId = ActionId("ai/show-recent-ai-chats")

  val jumpToAssistantTool: ActionId = ActionId("ai/assistant/jump-to-tool")

  val newAssistantTool: ActionId = AiFrontendActionIds.newAssistantTool.id

  val aiProjectChatTab: ActionId = AiFrontendActionIds.aiProjectChatTab.id

  val aiProjectCreate: ActionId = ActionId("ai/new-project-template")

  val aiProjectInDocker: ActionId = ActionId("ai/new-project-in-docker")

  val aiProjectOpen: ActionId = ActionId("ai/open-project-in-docker")

  val aiProjectFilePreview: ActionId = ActionId("ai/new-project-template-file-preview")

  val chatCommand: ActionId = ActionId("ai/chat-command")

  val pasteToTerminal: ActionId = ActionId("ai/paste-to-terminal")

  val applyToCurrentEditor: ActionId = ActionId("ai/apply-to-current-editor")

  val toggleAttachmentsPopup: ActionId = ActionId("ai/toggle-attachments")

  /**
   * Despite the short name, this id is the one for closing the inline AI prompt.
   */
  val close: ActionId = ActionId("ai/close-inline-ai-prompt")
}

/**
 * Reports every id of [AiActionIds] among the reported actions (the ids the plugin also makes
 * key-boundable are among them).
 */
fun ContributionScope.registerAiActionIds() {
  // The lambda returns the list rather than registering ids one by one.
  reportedActions {
    // Lists all 25 members of AiActionIds in declaration order, so any id added to or removed from
    // the object must be mirrored here by hand.
    listOf(
      AiActionIds.loginOrRegister,
      AiActionIds.toggleAiCompletion,
      AiActionIds.toggleInlineAiPrompt,
      AiActionIds.showInlineAiPrompt,
      AiActionIds.hideInlineAiPrompt,
      AiActionIds.generateDocumentation,
      AiActionIds.generateUnitTests,
      AiActionIds.copySnippet,
      AiActionIds.newFileFromSnippet,
      AiActionIds.explainSelectedCode,
      AiActionIds.askAboutCode,
      AiActionIds.findErrors,
      AiActionIds.recentChats,
      AiActionIds.jumpToAssistantTool,
      AiActionIds.newAssistantTool,
      AiActionIds.aiProjectChatTab,
      AiActionIds.aiProjectCreate,
      AiActionIds.aiProjectInDocker,
      AiActionIds.aiProjectOpen,
      AiActionIds.aiProjectFilePreview,
      AiActionIds.chatCommand,
      AiActionIds.pasteToTerminal,
      AiActionIds.applyToCurrentEditor,
      AiActionIds.toggleAttachmentsPopup,
      AiActionIds.close,
    )
  }
}
