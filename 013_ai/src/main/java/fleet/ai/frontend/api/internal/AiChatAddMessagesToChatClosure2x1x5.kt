/*
 * Creates a commit widget entity in a chat for an explain-commits presentation, passing its object
 * ids, its meta and its decoded repository address.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatMessage

import fleet.ai.common.MessagePresentation
import fleet.api.FileAddress
import fleet.kernel.SharedChangeScope

import kotlinx.serialization.json.Json

internal class AiChatAddMessagesToChatClosure2x1x5(
  private val presentation: MessagePresentation,
  private val chat: AiChatEntity,
  private val message: LLMChatMessage
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    val presentation = (presentation as MessagePresentation.ExplainCommits)
    
    // The repository address is decoded from a JSON string with the FileAddress serializer, and
    // malformed JSON makes decodeFromString throw.
    scope.ChatCommitWidgetEntity(
      presentation.oids,
      Json.decodeFromString(FileAddress.serializer(), presentation.repositoryFileAddress),
      chat,
      message,
      meta = presentation.meta,
    )
  }
}
