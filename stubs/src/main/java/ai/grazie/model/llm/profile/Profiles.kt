// Stand-in for the AI platform's model profile ids.
package ai.grazie.model.llm.profile

import kotlinx.serialization.Serializable

@Serializable
data class LLMProfileID(val id: String) {
  override fun toString(): String = id
}

object OpenAIProfileIDs {
  object Chat {
    @JvmField val ChatGPT: LLMProfileID = LLMProfileID("openai-chat-gpt")
    @JvmField val ChatGPT16k: LLMProfileID = LLMProfileID("openai-chat-gpt-16k")
    @JvmField val GPT4: LLMProfileID = LLMProfileID("openai-gpt-4")
    @JvmField val GPT4_32k: LLMProfileID = LLMProfileID("openai-gpt-4-32k")
    @JvmField val GPT4Turbo: LLMProfileID = LLMProfileID("openai-gpt-4-turbo")
    @JvmField val GPT4o: LLMProfileID = LLMProfileID("openai-gpt-4o")
    @JvmField val GPT4oMini: LLMProfileID = LLMProfileID("openai-gpt-4o-mini")
    val chatGPT: LLMProfileID get() = ChatGPT
    val chatGPT16k: LLMProfileID get() = ChatGPT16k
    val gPT4: LLMProfileID get() = GPT4
    val gPT4_32k: LLMProfileID get() = GPT4_32k
    val gPT4Turbo: LLMProfileID get() = GPT4Turbo
    val gPT4o: LLMProfileID get() = GPT4o
    val gPT4oMini: LLMProfileID get() = GPT4oMini
  }
}

object AlibabaProfileIDs {
  object Chat {
    @JvmField val QwenMax: LLMProfileID = LLMProfileID("alibaba-qwen-max")
    @JvmField val QwenMaxLong: LLMProfileID = LLMProfileID("alibaba-qwen-max-long")
    val qwenMax: LLMProfileID get() = QwenMax
    val qwenMaxLong: LLMProfileID get() = QwenMaxLong
  }
}

object AnthropicProfileIDs {
  val claudeInstant: LLMProfileID = LLMProfileID("anthropic-claude-instant")
  val claude_2_1: LLMProfileID = LLMProfileID("anthropic-claude-2.1")
  val claude_3_Haiku: LLMProfileID = LLMProfileID("anthropic-claude-3-haiku")
  val claude_3_Sonnet: LLMProfileID = LLMProfileID("anthropic-claude-3-sonnet")
  val claude_3_Opus: LLMProfileID = LLMProfileID("anthropic-claude-3-opus")
}
