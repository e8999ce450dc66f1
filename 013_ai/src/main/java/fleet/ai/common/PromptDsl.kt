package fleet.ai.common

import ai.grazie.model.llm.chat.LLMChatRole
import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.chat.v5.LLMChatSystemMessage
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.toLLMChatMessage
import fleet.ai.frontend.api.internal.AiFunctionArguments

fun PromptBuilder.system(content: String) {
  message(LLMChatRole.System, content)
}

fun PromptBuilder.user(content: String) {
  message(LLMChatRole.User, content)
}

/** A user message written once the tokens left for it are known. */
fun PromptBuilder.user(content: suspend (TokenCounter, Int) -> TrimStrategy.TrimResult) {
  message(LLMChatRole.User, content)
}

fun <T : Any> PromptBuilder.user(content: List<T>, mapper: (T) -> String) {
  message(LLMChatRole.User, content, mapper)
}

/**
 * [prompt] for [model] whose history is the chat [messages]; messages that have no form in the
 * model's history (task messages) are left out.
 */
@JvmName("promptOfChatMessages")
suspend fun prompt(
  model: LLMProfileID,
  messages: List<AiChatMessage>,
  builder: PromptBuilder.() -> Unit = {},
): Prompt = prompt(model = model, history = messages.mapNotNull { it.toLLMChatMessage() }, builder = builder)

/**
 * Builds a prompt for [model]: fixed messages as written, variable ones trimmed to the tokens the
 * model's window leaves, then as much of [history] as still fits (newest kept first); system
 * messages go first.
 */
suspend fun prompt(
  model: LLMProfileID,
  history: List<LLMChatMessage> = emptyList(),
  tools: List<AiFunction<out AiFunctionArguments>> = emptyList(),
  temperature: Double? = null,
  maxFunctionCalls: Int = Prompt.DEFAULT_MAX_FUNCTION_CALLS,
  builder: PromptBuilder.() -> Unit = {},
): Prompt {
  val promptBuilder = PromptBuilderImpl(functions = tools)
  promptBuilder.builder()
  val counter = getTokenizer()
  val fixedTokens = promptBuilder.messages.sumOf { if (it is PromptMessage.Fixed) counter.count(it.content) else 0 }
  var remaining = (getContextWindow(model) - fixedTokens).coerceAtLeast(0)
  val trimInfo = mutableMapOf<LLMChatMessage, PromptTrimInfo>()
  val messages = promptBuilder.messages.mapNotNull { message ->
    when (message) {
      is PromptMessage.Fixed -> chatMessage(message.role, message.content)
      is PromptMessage.Variable -> {
        val result = message.content(counter, remaining)
        result.text?.let { text ->
          remaining = (remaining - counter.count(text)).coerceAtLeast(0)
          chatMessage(message.role, text).also { trimInfo[it] = PromptTrimInfo(result.lengthFull, result.lengthTrimmed) }
        }
      }
    }
  }
  val kept = ArrayList<LLMChatMessage>()
  for (old in history.asReversed()) {
    val tokens = counter.count(old.content.orEmpty())
    if (tokens > remaining) break
    remaining -= tokens
    kept.add(old)
  }
  kept.reverse()
  val ordered = (kept + messages).sortedBy { if (it.role == LLMChatRole.System) 0 else 1 }
  return Prompt(
    modelId = model,
    messages = ordered,
    trimInfo = trimInfo,
    functions = tools,
    temperature = temperature,
    maxFunctionCalls = maxFunctionCalls,
  )
}

private fun chatMessage(role: LLMChatRole, content: String): LLMChatMessage = when (role) {
  LLMChatRole.System -> LLMChatSystemMessage(content)
  LLMChatRole.Assistant -> LLMChatAssistantMessage(content)
  else -> LLMChatUserMessage(content)
}
