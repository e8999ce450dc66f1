/*
 * Each message is either final text or a suspend function that yields trimmed content for a token
 * counter and a limit.
 */
package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter

import fleet.ai.frontend.api.internal.AiChatRole

internal sealed interface PromptMessage {
  data class Fixed(val role: AiChatRole, val content: String) : PromptMessage

  data class Variable(val role: AiChatRole, val content: suspend (TokenCounter, Int) -> TrimStrategy.TrimResult) : PromptMessage
}
