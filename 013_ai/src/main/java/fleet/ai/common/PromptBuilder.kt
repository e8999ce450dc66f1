/*
 * Declares the ways to add a role's message to a prompt: as fixed text, as text or a list trimmed
 * by a TrimStrategy, or as content built on demand.
 */
package fleet.ai.common

import ai.grazie.model.llm.chat.LLMChatRole
import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

interface PromptBuilder {
  fun message(role: LLMChatRole, content: String)

  fun message(role: LLMChatRole, content: String, trim: TrimStrategy<String> = TrimStrategy.Default)

  fun message(role: LLMChatRole, content: suspend (TokenCounter, Int) -> TrimStrategy.TrimResult)

  /**
   * Each element becomes text through mapper, and the default strategy is built from that same
   * mapper.
   */
  fun <T : Any> message(role: LLMChatRole, content: List<T>, mapper: (T) -> String, trim: TrimStrategy<List<T>> = TrimStrategy.DefaultList(mapper))

  companion object {
    val logger: KLogger = KLoggers.logger(PromptBuilder::class)
  }
}
