package fleet.ai.common

import ai.grazie.model.llm.profile.LLMProfileID

import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiFunctionArguments

data class Prompt(
  /**
   * The model's LLM ID.
   */
  val modelId: LLMProfileID,

  /**
   * Chat messages to send to the model.
   */
  val messages: List<AiChatMessage>,

  /**
   * Extra information about trimming, per message.
   */
  val trimInfo: Map<AiChatMessage, PromptTrimInfo> = emptyMap(),

  /**
   * Functions available for function calling.
   */
  val functions: List<AiFunction<out AiFunctionArguments>> = emptyList(),

  /**
   * Sampling temperature, or null for the model's default.
   */
  val temperature: Double? = null,

  /**
   * Max number of possible function calls.
   */
  val maxFunctionCalls: Int = DEFAULT_MAX_FUNCTION_CALLS,
) {
  /**
   * Returns null when there are no messages or when the last message has no trim entry. Lookup is
   * by message equality, so an equal message elsewhere in the list shares the same entry.
   */
  fun lastTrimInfo(): PromptTrimInfo? =
    messages.lastOrNull()?.let { trimInfo[it] }

  /**
   * Skips non-user messages, so this can come from earlier than the last message; null when there
   * is no user message.
   */
  fun lastUser(): String? {
    return messages.filterIsInstance<AiChatUserMessage>().lastOrNull()?.content
  }

  companion object {
    /**
     * Used as the default for maxFunctionCalls when a caller gives none.
     */
    const val DEFAULT_MAX_FUNCTION_CALLS = 3
  }
}
