/*
 * Declares calls that add role-tagged messages to a prompt, either as fixed text or as content
 * trimmed later to a token budget by a TrimStrategy.
 */
package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter

import fleet.ai.frontend.api.internal.AiChatRole
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

interface PromptBuilder {
  fun message(role: AiChatRole, content: String)

  /**
   * A call with no trim argument resolves to the two-argument overload, because Kotlin prefers the
   * candidate that needs no default values.
   */
  fun message(role: AiChatRole, content: String, trim: TrimStrategy<String> = TrimStrategy.Default)

  fun message(role: AiChatRole, content: suspend (TokenCounter, Int) -> TrimStrategy.TrimResult)

  fun <T> message(role: AiChatRole, content: List<T>, mapper: (T) -> String, trim: TrimStrategy<List<T>> = TrimStrategy.DefaultList(mapper))

  companion object {
    val logger: KLogger = KLoggers.logger(PromptBuilder::class)
  }
}
