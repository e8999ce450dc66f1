// Stand-in for the AI platform's chat model descriptions and function format.
package ai.grazie.llm.provider.openai.profile

import ai.grazie.model.llm.chat.function.LLMFunction
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.llm.profile.OpenAIProfileIDs
import ai.grazie.model.llm.tokens.LLMTokenCounter
import ai.grazie.model.nlp.encoder.TokenCounter

class OpenAILLMProfile(val id: LLMProfileID, val metadata: Metadata) {
  data class Metadata(val maxTokens: Int)

  companion object {
    private val profiles = listOf(
      OpenAILLMProfile(OpenAIProfileIDs.Chat.ChatGPT, Metadata(4_096)),
      OpenAILLMProfile(OpenAIProfileIDs.Chat.ChatGPT16k, Metadata(16_384)),
      OpenAILLMProfile(OpenAIProfileIDs.Chat.GPT4, Metadata(8_192)),
      OpenAILLMProfile(OpenAIProfileIDs.Chat.GPT4_32k, Metadata(32_768)),
      OpenAILLMProfile(OpenAIProfileIDs.Chat.GPT4Turbo, Metadata(128_000)),
      OpenAILLMProfile(OpenAIProfileIDs.Chat.GPT4o, Metadata(128_000)),
      OpenAILLMProfile(OpenAIProfileIDs.Chat.GPT4oMini, Metadata(128_000)),
    ).associateBy { it.id }

    fun get(id: LLMProfileID): OpenAILLMProfile? = profiles[id]
  }
}

/** Writes function definitions as the model reads them, to count their tokens. */
object OpenAIFunctionFormat {
  fun formatFunctionDefinitions(functions: List<LLMFunction>): String = functions.joinToString("\n") { f ->
    "// ${f.description}\ntype ${f.name} = (_: ${f.schema?.schema ?: "{}"}) => any;"
  }
}

class OpenAILLMTokenCounter(override val tokenCounter: TokenCounter) : LLMTokenCounter
