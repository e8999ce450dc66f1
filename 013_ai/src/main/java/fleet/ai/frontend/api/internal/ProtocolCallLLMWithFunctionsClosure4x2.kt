/*
 * Records token usage for the prompt's model in a change scope. The GPT-4 family profiles add
 * request and response tokens separately. The ChatGPT profiles add their sum as a third argument.
 * Other profiles only log a warning.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.profile.OpenAIProfileIDs

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.common.Prompt

internal class ProtocolCallLLMWithFunctionsClosure4x2(private val prompt: Prompt, private val requestTokens: Int, private val responseTokens: Int) : Function1<ChangeScope, Unit> {
  override fun invoke(change: ChangeScope) {
    when (prompt.modelId) {
      OpenAIProfileIDs.Chat.GPT4, OpenAIProfileIDs.Chat.GPT4_32k, OpenAIProfileIDs.Chat.GPT4Turbo, OpenAIProfileIDs.Chat.GPT4o -> {
        change.addTokens(requestTokens, responseTokens)
      }
      OpenAIProfileIDs.Chat.ChatGPT, OpenAIProfileIDs.Chat.ChatGPT16k -> {
        // E.g. 120 request and 80 response tokens give addTokens(0, 0, 200).
        change.addTokens(0, 0, requestTokens + responseTokens)
      }
      else -> {
        if (logger.isWarnEnabled) {
          logger.warn("Unknown profile ${prompt.modelId}")
        }
      }
    }
  }
}
