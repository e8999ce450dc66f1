/*
 * Provides one shared cl100k tiktoken encoder and a context window lookup for LLM profiles. The
 * listed OpenAI chat profiles read their maximum tokens from OpenAI profile metadata, and the
 * listed Anthropic and Alibaba profiles use fixed counts. Any other profile logs a warning and
 * gets Integer.MAX_VALUE, which leaves no practical token limit.
 */
package fleet.ai.common

import ai.grazie.llm.provider.openai.profile.OpenAILLMProfile
import ai.grazie.model.llm.profile.AlibabaProfileIDs
import ai.grazie.model.llm.profile.AnthropicProfileIDs
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.llm.profile.OpenAIProfileIDs
import ai.grazie.model.nlp.encoder.TokenCounter
import ai.grazie.nlp.encoder.TiktokenEncoder
import ai.grazie.nlp.encoder.tiktoken.cl100k.TiktokenCL100KBaseEncoder
import ai.grazie.utils.SuspendLazy
import ai.grazie.utils.suspendLazy
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

private val logger by lazy { KLoggers.logger(loggerNameFromSource { }) }

/**
 * The encoder is not loaded until getTokenizer first runs. The same cl100k encoder serves every
 * model, including Anthropic and Alibaba ones.
 */
private val tokenizer: SuspendLazy<TiktokenEncoder> = suspendLazy {
  TiktokenCL100KBaseEncoder.load(CL100KLoader)
}

/**
 * The lookup runs again on every access, so a missing size logs a warning each time.
 */
@Suppress("DEPRECATION")
val LLMProfileID.contextWindow: Int
  get() {
    return obtainContextWindowSize(this)
  }

// Unknown models fall back to Integer.MAX_VALUE.
private fun obtainContextWindowSize(model: LLMProfileID): Int {
  val tokensCount: Int? = when (val id = model) {
    // If get returns null, or the profile has no metadata, the result is null and falls through to
    // Integer.MAX_VALUE.
    OpenAIProfileIDs.Chat.chatGPT -> OpenAILLMProfile.get(model)?.metadata?.maxTokens
    OpenAIProfileIDs.Chat.chatGPT16k -> OpenAILLMProfile.get(model)?.metadata?.maxTokens
    OpenAIProfileIDs.Chat.gPT4 -> OpenAILLMProfile.get(model)?.metadata?.maxTokens
    OpenAIProfileIDs.Chat.gPT4_32k -> OpenAILLMProfile.get(model)?.metadata?.maxTokens
    OpenAIProfileIDs.Chat.gPT4Turbo -> OpenAILLMProfile.get(model)?.metadata?.maxTokens
    OpenAIProfileIDs.Chat.gPT4o -> OpenAILLMProfile.get(model)?.metadata?.maxTokens
    AnthropicProfileIDs.claudeInstant -> 100000
    AnthropicProfileIDs.claude_2_1 -> 200000
    AnthropicProfileIDs.claude_3_Haiku -> 200000
    AnthropicProfileIDs.claude_3_Sonnet -> 200000
    AnthropicProfileIDs.claude_3_Opus -> 200000
    AlibabaProfileIDs.Chat.qwenMax -> 6000
    AlibabaProfileIDs.Chat.qwenMaxLong -> 28000
    else -> null
  }
  // For example, qwenMax yields 6000 directly, while an unlisted profile reaches this branch, logs
  // its id and returns 2147483647.
  if (tokensCount == null) {
    logger.warn { "Failed to obtain token count for ${model.id}" }
    return Integer.MAX_VALUE
  }
  return tokensCount
}


/**
 * The first call suspends while the encoder loads, and later calls reuse the loaded instance.
 */
suspend fun getTokenizer(): TokenCounter = tokenizer.invoke()
