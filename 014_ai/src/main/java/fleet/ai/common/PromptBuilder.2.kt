/*
 * Assembles a chat prompt that fits a model's context window. The body lambda registers fixed
 * messages and variable ones, whose content is a suspend function given a tokenizer and a token
 * budget. prompt() first estimates the tokens for the fixed part, which counts each variable
 * message only as a short marker, plus the formatted function definitions. The remainder goes to
 * the variable messages in declaration order, and what is left after that goes to history, newest
 * first. Finally it merges history with the built messages, moves system messages to the front,
 * and records per-message trim info.
 */
package fleet.ai.common

import ai.grazie.llm.provider.openai.profile.OpenAIFunctionFormat
import ai.grazie.llm.provider.openai.profile.OpenAILLMTokenCounter
import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.llm.tokens.LLMTokenCounter
import ai.grazie.model.nlp.encoder.TokenCounter
import ai.grazie.utils.attributes.Attributes
import fleet.ai.frontend.api.internal.AiChatAssistantMessage
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiChatRole
import fleet.ai.frontend.api.internal.AiChatSystemMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiFunctionArguments
import fleet.ai.frontend.api.internal.toLLMChatMessage

private const val TRUNCATED = "<truncated>"

inline fun <T> PromptBuilder.user(content: List<T>, noinline mapper: (T) -> String) {
    message(AiChatRole.User, content, mapper)
}

private fun PromptBuilder.assistant(content: String) {
    message(AiChatRole.Assistant, content)
}

fun PromptBuilder.user(content: String) {
    message(AiChatRole.User, content)
}

fun PromptBuilder.user(content: suspend (TokenCounter, Int) -> TrimStrategy.TrimResult) {
    message(AiChatRole.User, content)
}

fun PromptBuilder.system(content: String) {
    message(AiChatRole.System, content)
}


/**
 * Counts each mapped element plus a trailing newline and stops at the first one that would exceed
 * the budget, returning that element's index as the trim point. Example: with a budget of 10 and
 * element costs 4, 4 and 4, the first two are kept (8 tokens). The third would bring the total to
 * 12, so the result is TrimResult(text, 3, 2). If every element fits, the result carries only the
 * full size.
 */
internal suspend fun <T> trimWithTokenizer(
    remainingTokens: Int,
    list: List<T>,
    mapper: (T) -> String
): TrimStrategy.TrimResult {
    var resultTokens = 0
    val result = mutableListOf<String>()
    val tokenizer = getTokenizer()
    for ((index, elem) in list.withIndex()) {
        val str = mapper(elem) + "\n"
        val tokens = tokenizer.count(str)
        if (resultTokens + tokens > remainingTokens) {
            return TrimStrategy.TrimResult(result.joinToString(""), list.size, index)
        }
        result.add(str)
        resultTokens += tokens
    }
    return TrimStrategy.TrimResult(result.joinToString(""), list.size)
}


internal suspend fun prompt(
    modelId: LLMProfileID,
    history: List<AiChatMessage> = emptyList(),
    functions: List<AiFunction<out AiFunctionArguments>> = emptyList(),
    temperature: Double? = null,
    maxFunctionCalls: Int = 3,
    body: PromptBuilder.() -> Unit
): Prompt {
    val builder = PromptBuilderImpl(functions = functions)
    with(builder) { body() }

    val tokenizer = getTokenizer()
    val llmCounter = OpenAILLMTokenCounter(tokenizer)

    // Calculate prompt limit;
    val limit = getContextWindow(modelId)
    // A flat 10 tokens is reserved on top of the counted fixed messages and function definitions.
    val commonOverheadTokens = 10
    val fixedPartTokens = llmCounter.estimateFixedPartTokenCount(builder.messages) +
            commonOverheadTokens + tokenizer.count(functionFormat(builder.functions))
    PromptBuilder.logger.trace { "Building prompt. Limit=$limit, fixed part=$fixedPartTokens" }

    // Add messages, perform tokenizer on-the-fly, keep record of prompt trimming;
    var promptTokens = limit - fixedPartTokens
    check(promptTokens >= 0) {
        "Fixed messages take more tokens than limit. Limit: $limit, actual: $promptTokens"
    }
    val calculatePrompts: MutableMap<PromptMessage.Variable, Pair<AiChatMessage, PromptTrimInfo>> = mutableMapOf()
    // Each variable message receives whatever budget the earlier ones left, so declaration order
    // decides which message gets trimmed hardest.
    builder.messages.filterIsInstance<PromptMessage.Variable>().forEach { prompt ->
        val trimResult = prompt.content(tokenizer, promptTokens)
        trimResult.text?.let {
            if (it.isNotEmpty()) {
                val usedTokens = tokenizer.count(it)
                PromptBuilder.logger.trace { "    Used $usedTokens tokens" }
                // Guards against a content lambda returning more text than the budget it was
                // given.
                check(usedTokens <= promptTokens) {
                    "Message takes more tokens than remaining limit. " +
                    "Limit: $promptTokens, actual: $usedTokens"
                }
                promptTokens -= usedTokens
            }
        }
        // A result with null text yields no message and no trim info, so that variable message
        // disappears from the prompt.
        userMessageFromContent(trimResult)?.let { calculatePrompts[prompt] = it }
    }
    PromptBuilder.logger.trace { "  Prompt took ${limit-promptTokens}/$limit tokens" }

    // Now add history
    var historyTokens = promptTokens
    val originalHistorySize = history.size

    val selectedHistory: MutableList<AiChatMessage> = arrayListOf()
    // Walks history from newest to oldest and stops at the first message that does not fit, so
    // older messages are dropped even if they are smaller. Messages with no LLM form cost nothing
    // and are kept.
    for (prevMessage in history.asReversed()) {
        val prevLlmMessage = prevMessage.toLLMChatMessage()

        if (prevLlmMessage != null) {
            val historyTokenUsage: Int = llmCounter.count(prevLlmMessage)
            if (historyTokenUsage > historyTokens) break  // Cannot fit, stop
            historyTokens -= historyTokenUsage
        }

        selectedHistory.add(prevMessage)
    }
    // Restores chronological order after the reversed walk.
    selectedHistory.reverse()

    if (history.isNotEmpty()) {
        PromptBuilder.logger.trace { "  Added ${selectedHistory.size}/${originalHistorySize} of history items" }
    }
    PromptBuilder.logger.trace { "  Prompt and history took ${limit-historyTokens}/${limit} tokens" }

    // Reconstruct total order of messages;

    val allMessages = mutableListOf<AiChatMessage>()
    val messagesWithSystem = builder.messages.mapNotNull {
        when (it) {
            is PromptMessage.Fixed -> {
                llmMessage(it.role, it.content)
            }

            is PromptMessage.Variable -> {
                calculatePrompts[it]?.first
            }
        }
    }
    // History is placed ahead of the built messages.
    allMessages.addAll(selectedHistory)
    allMessages.addAll(messagesWithSystem)

    // sortedWith is stable, so only system messages move to the front and all others keep their
    // order. For example, [history user, system, user] becomes [system, history user, user].
    val sortedMessages = allMessages.sortedWith { a, b -> (if (a is AiChatSystemMessage) 0 else 1).compareTo(if (b is AiChatSystemMessage) 0 else 1) }

    return Prompt(
        modelId = modelId,
        messages = sortedMessages,
        trimInfo = calculatePrompts.values.associate { it.first to it.second },
        functions = builder.functions,
        temperature = temperature,
        maxFunctionCalls = maxFunctionCalls,
    )
}

/**
 * Only the system, user and assistant roles are mapped; any other role throws.
 */
private fun llmMessage(role: AiChatRole, content: String): AiChatMessage = when (role) {
    AiChatRole.System -> AiChatSystemMessage(content)
    AiChatRole.User -> AiChatUserMessage(content)
    AiChatRole.Assistant -> AiChatAssistantMessage(content)
    else -> error("unsupported")
}
/**
 * The message is always a user message built from the trim result's text, paired with its full and
 * trimmed lengths.
 */
private fun userMessageFromContent(content: TrimStrategy.TrimResult): Pair<AiChatMessage, PromptTrimInfo>? {
    val trimInfoOrNull = if (content.text == null) null
    else AiChatUserMessage(content.text) to PromptTrimInfo(content.lengthFull, content.lengthTrimmed)

    return trimInfoOrNull
}

private fun functionFormat(functions: List<AiFunction<out AiFunctionArguments>>): String {
    val format = OpenAIFunctionFormat
    val functionsLLM = functions.map { it.llmFunction }
    return format.formatFunctionDefinitions(functionsLLM)
}

@Suppress("DEPRECATION")
private suspend fun LLMTokenCounter.estimateFixedPartTokenCount(messages: List<PromptMessage>): Int {
    // Variable messages are counted with the TRUNCATED text as their content, so only their
    // per-message framing enters the fixed estimate. Their real content is charged later, against
    // the remaining budget.
    val messagesWithDummyVarying: List<AiChatMessage> = messages.map {
        when (it) {
            is PromptMessage.Fixed -> {
                llmMessage(it.role, it.content)
            }

            is PromptMessage.Variable -> {
                llmMessage(it.role, TRUNCATED)
            }
        }
    }

    // Messages with no LLM chat form are left out of the count.
    val messageList: List<LLMChatMessage> = messagesWithDummyVarying.mapNotNull { it.toLLMChatMessage() }

    return countContextTokens(LLMChat(messageList.toTypedArray()), Attributes.empty)
}
