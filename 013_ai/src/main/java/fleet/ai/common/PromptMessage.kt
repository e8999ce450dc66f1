/*
 * A prompt message is either fixed text for a role, or a role plus a suspend function that yields
 * trimmed text for a given counter and limit.
 */
package fleet.ai.common

import ai.grazie.model.llm.chat.LLMChatRole
import ai.grazie.model.nlp.encoder.TokenCounter

internal sealed interface PromptMessage {
  data class Fixed(val role: LLMChatRole, val content: String) : PromptMessage
  data class Variable(val role: LLMChatRole, val content: (suspend (TokenCounter, tokenLimit: Int) -> TrimStrategy.TrimResult)) : PromptMessage
}
