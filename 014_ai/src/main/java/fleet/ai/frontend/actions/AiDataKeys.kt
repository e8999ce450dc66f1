/*
 * Declares the typed data keys that AI frontend actions use to pass project files, chat commands,
 * chat tabs, a session UID, code snippets, snippet types and snippet file locations through shared
 * data.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.CodeSnippetType
import fleet.api.FileAddress
import fleet.common.ai.AiProjectFile
import fleet.util.UID
import elnovia.model.UniqueDataKey

object AiDataKeys {
  val AiProjectFile = UniqueDataKey<AiProjectFile>("fleet.ai/ai-project-file")
  val AiChatCommand = UniqueDataKey<AiChatCommand>("fleet.ai/chat-command")
  val AiChatTab = UniqueDataKey<AiAssistantTabEntity>("fleet.ai/chat-tab-entity")
  /**
   * The session key holds a bare UID under the string id "ai/prompt-uid", so callers must look it
   * up through this property.
   */
  val AiSession = UniqueDataKey<UID>("ai/prompt-uid")
  val SnippetEntity = UniqueDataKey<AiChatSnippetEntity>("ai/snippet-entity")
  val SnippetType = UniqueDataKey<CodeSnippetType>("ai/snippet-type")
  val FileLocation = UniqueDataKey<FileAddress>("ai/snippet-file-location")
}
