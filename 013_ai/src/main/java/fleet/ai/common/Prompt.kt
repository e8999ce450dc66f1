/*
 * Bundles one model request: the profile id, the messages, trim info keyed by message, callable
 * functions, an optional temperature and a cap on function calls.
 */
package fleet.ai.common

import ai.grazie.model.llm.chat.LLMChatRole
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.profile.LLMProfileID
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiFunctionArguments

data class Prompt(
  val modelId: LLMProfileID,
  val messages: List<LLMChatMessage>,
  val trimInfo: Map<LLMChatMessage, PromptTrimInfo> = emptyMap(),
  val functions: List<AiFunction<out AiFunctionArguments>> = emptyList(),
  val temperature: Double? = null,
  val maxFunctionCalls: Int = DEFAULT_MAX_FUNCTION_CALLS,
) {
  /**
   * Looks up trim info for the final message only, and returns null when there are no messages or
   * that message has no entry.
   */
  fun lastTrimInfo(): PromptTrimInfo? = messages.lastOrNull()?.let { trimInfo[it] }

  // Content of the most recent message sent by the user
  fun lastUser(): String? = messages.lastOrNull { it.role == LLMChatRole.User }?.content

  companion object {
    /**
     * Used as the default for maxFunctionCalls.
     */
    const val DEFAULT_MAX_FUNCTION_CALLS = 3
  }
}
