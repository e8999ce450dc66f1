/*
 * Prompt builder step that adds a single user message. The message asks the model to summarize the
 * chat in three words or fewer.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.PromptBuilder
import fleet.ai.common.user

internal object AiChatUpdateChatTitleWithSummarizedMessagesChatNameClosure: (PromptBuilder) -> Unit {
  override fun invoke(promptBuilder: PromptBuilder) {
    promptBuilder.user("Please summarize the content of the chat AS SHORT AS POSSIBLE, three words or less")
  }
}
