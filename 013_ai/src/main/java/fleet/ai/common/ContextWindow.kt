package fleet.ai.common

import ai.grazie.model.llm.profile.LLMProfileID

/** How many tokens each known model takes in at once. */
private val contextWindows: Map<String, Int> = mapOf(
  "openai-chat-gpt" to 16_385,
  "openai-chat-gpt-16k" to 16_385,
  "openai-gpt-4" to 8_192,
  "openai-gpt-4-32k" to 32_768,
  "openai-gpt-4-turbo" to 128_000,
  "openai-gpt-4o" to 128_000,
  "openai-gpt-4o-mini" to 128_000,
  "alibaba-qwen-max" to 8_000,
  "alibaba-qwen-max-long" to 28_000,
)

/** The smallest window any model has, used for models not listed above. */
private const val DEFAULT_CONTEXT_WINDOW = 4_096

/** The number of tokens the model takes in at once, prompt and answer together. */
fun LLMProfileID.getContextWindow(): Int = contextWindows[id] ?: DEFAULT_CONTEXT_WINDOW

/** The same, for callers that pass the model. */
@JvmName("contextWindowOf")
fun getContextWindow(modelId: LLMProfileID): Int = modelId.getContextWindow()
