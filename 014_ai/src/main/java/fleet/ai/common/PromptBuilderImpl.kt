/*
 * Collects messages in call order. Plain text is stored as a Fixed entry. The other overloads wrap
 * their content in a suspend function that runs a trim strategy once a token counter and a token
 * limit are supplied. The functions list is only held and handed back.
 */
package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter

import fleet.ai.frontend.api.internal.AiChatRole
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiFunctionArguments

private class PromptBuilderImpl(
  private val messages: MutableList<PromptMessage> = mutableListOf(),
  private val functions: List<AiFunction<out AiFunctionArguments>> = emptyList(),
) : PromptBuilder {
  fun getMessages(): List<PromptMessage> = messages

  fun getFunctions(): List<AiFunction<out AiFunctionArguments>> = functions

  override fun message(role: AiChatRole, content: String) {
    messages += PromptMessage.Fixed(role, content)
  }

  override fun message(role: AiChatRole, content: String, trim: TrimStrategy<String>) {
    // The lambda captures content and trim, so no trimming happens until it is invoked with a
    // counter and a budget.
    messages += PromptMessage.Variable(role) { tokenCounter, maxTokens -> trim.trim(content, tokenCounter, maxTokens) }
  }

  override fun message(role: AiChatRole, content: suspend (TokenCounter, Int) -> TrimStrategy.TrimResult) {
    messages += PromptMessage.Variable(role, content)
  }

  override fun <T> message(role: AiChatRole, content: List<T>, mapper: (T) -> String, trim: TrimStrategy<List<T>>) {
    messages += PromptMessage.Variable(role) { tokenCounter, maxTokens -> trim.trim(content, tokenCounter, maxTokens) }
  }
}
