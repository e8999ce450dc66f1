// Stand-in for the AI platform's chat token counter.
package ai.grazie.model.llm.tokens

import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.model.nlp.encoder.TokenCounter
import ai.grazie.utils.attributes.Attributes

interface LLMTokenCounter {
  val tokenCounter: TokenCounter

  /** Tokens of the chat's texts, plus a few per message for its framing. */
  fun countContextTokens(chat: LLMChat, attributes: Attributes): Int =
    chat.messages.sumOf { tokenCounter.count(it.content.orEmpty()) + 4 }
}
