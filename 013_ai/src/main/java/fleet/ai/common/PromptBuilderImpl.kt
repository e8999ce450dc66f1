/*
 * Collects prompt messages in call order into the shared messages list as either fixed text or
 * variable entries. A variable entry holds a suspend function that takes a token counter and a
 * token limit, and it returns trimmed text. Trimming is deferred: each overload only captures the
 * content and its trim strategy in a lambda, which runs only when that function is invoked.
 */
package fleet.ai.common

import ai.grazie.model.llm.chat.LLMChatRole
import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiFunctionArguments

/**
 * The messages list is mutated in place, so a list passed in by the caller sees every added
 * message.
 */
internal class PromptBuilderImpl(
  val messages: MutableList<PromptMessage> = mutableListOf(),
  val functions: List<AiFunction<out AiFunctionArguments>> = emptyList(),
) : PromptBuilder {
  override fun message(role: LLMChatRole, content: String) {
    messages.add(PromptMessage.Fixed(role, content))
  }

  /**
   * The string content is trimmed later against whatever limit the caller supplies, not at the
   * time it is added.
   */
  override fun message(role: LLMChatRole, content: String, trim: TrimStrategy<String>) {
    messages.add(
      PromptMessage.Variable(role) { counter, tokenLimit ->
        trim.trim(counter, tokenLimit, content)
      }
    )
  }

  override fun message(role: LLMChatRole, content: (suspend (TokenCounter, tokenLimit: Int) -> TrimStrategy.TrimResult) ) {
    messages.add(
      PromptMessage.Variable(role, content)
    )
  }

  override fun <T : Any> message(
    role: LLMChatRole,
    content: List<T>,
    mapper: (T) -> String,
    trim: TrimStrategy<List<T>>
  ) {
    messages.add(
      PromptMessage.Variable(role) { counter, tokenLimit ->
        trim.trim(counter, tokenLimit, content)
      }
    )
  }
}
