/*
 * Provides a base for locally run AI agents that stream an LLM reply through a Grazie client.
 * requestLLM collects the stream, joining text chunks into one message and recording function
 * calls and their responses as chat history. While the stream runs, it passes the partial text to
 * a throttled callback.
 */
package fleet.ai.frontend.api.agent.common

import fleet.ai.common.Prompt
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiChatFunctionCallMessage
import fleet.ai.frontend.api.internal.AiChatFunctionResponseMessage
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.util.UID
import fleet.util.async.catching
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

abstract class AiAgentLocalBase<Data>(
    override val id: AgentId,
    val token: GrazieCloudConfiguration,
    val initialState: Data,
    open val sessionId: UID? = null,
    val reporter: AiReports.AiReporter? = null,
) : AiAgentClient<Data> {

    /**
     * The state starts as in progress, holding the constructor's initial data.
     */
    override val state = AtomicReference<AiAgentState<Data>>(AiAgentState.InProgress(initialState, "Initial"))

    suspend fun requestLLM(prompt: Prompt, throttle: Duration = 0.seconds, onUpdate: suspend (String) -> Unit = {}): Result<Pair<String, List<AiChatMessage>>> = catching {
        val message = StringBuilder()
        val history = mutableListOf<AiChatMessage>()
        var last = System.currentTimeMillis()
        withGrazieClient(token) {
            val result = callLLMWithFunctions(it, prompt, sessionId, reporter)
            result.collect { callback ->
                when (callback) {
                    is AiStreamEvent.AiFunctionEvent.AiFunctionCall -> {
                        // Function calls and their responses are kept in arrival order, so the
                        // returned history pairs each call with the response that follows it.
                        history.add(AiChatFunctionCallMessage(callback.function.name, callback.rawArguments))
                    }
                    is AiStreamEvent.AiFunctionEvent.AiFunctionResponse -> {
                        history.add(AiChatFunctionResponseMessage(callback.function.name, callback.result.orEmpty()))
                    }
                    is AiStreamEvent.AiMessage -> {
                        message.append(callback.message)
                        // Elapsed time counts from the last update, or from the call's start
                        // before any update. With a 500 ms throttle, no update fires in the first
                        // 500 ms. With the default zero, chunks arriving in the same millisecond
                        // are skipped.
                        if (System.currentTimeMillis() - last > throttle.inWholeMilliseconds) { // Throttle updates
                            last = System.currentTimeMillis()
                            onUpdate(message.toString())
                        }
                    }
                    is AiStreamEvent.AiExceededLimitOfFunctionCalls -> {
                        error("Too many function calls")
                    }
                }
            }
        }
        // The full text is returned even when the last chunks were throttled. It is wrapped,
        // together with the history, into the Result by catching.
        message.toString() to history
    }
}
