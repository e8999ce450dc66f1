/*
 * Gathers typed keys, each built from a string identifier, for looking up AI project files, chat
 * commands, chat tabs and snippet entities.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.common.ai.AiProjectFile

import elnovia.model.UniqueDataKey

object AiDataKeys {
  val projectTemplateFile: UniqueDataKey<AiProjectFile> = UniqueDataKey("fleet.ai/ai-project-file")
  /**
   * The getter returns the same key object, so both names always resolve to one identifier.
   */
  val aiProjectFile: UniqueDataKey<AiProjectFile> get() = projectTemplateFile
  val aiChatCommand: UniqueDataKey<AiChatCommand> = UniqueDataKey("fleet.ai/chat-command")
  val aiChatTab: UniqueDataKey<AiAssistantTabEntity> = UniqueDataKey("fleet.ai/chat-tab-entity")
  val snippetEntity: UniqueDataKey<AiChatSnippetEntity> get() = fleet.ai.frontend.snippetEntity
}
