package fleet.ai.frontend.api.agent.common

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import fleet.ai.common.Prompt
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.util.UID
import fleet.util.async.catching
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

abstract class AiAgentLocalBase<Data>(
  id: AgentId,
  val token: GrazieCloudConfiguration,
  val initialState: Data
): AiAgentClient<Data> {
  override val id: AgentId = id
  override val state: AtomicReference<AiAgentState<Data>> = AtomicReference(AiAgentState.InProgress(initialState, "Initial"))

  private var requestSessionId: UID? = null

  /** The chat session the agent works for, under which its requests are reported; null outside a session. */
  open val sessionId: UID? get() = requestSessionId

  /** Reports the prompts that [requestLLM] sends; null to report nothing. */
  internal var reporter: AiReports.AiReporter? = null
    private set

  /** An agent that works for the chat session [sessionId] and reports its requests to [reporter]. */
  internal constructor(
    id: AgentId,
    token: GrazieCloudConfiguration,
    initialState: Data,
    sessionId: UID?,
    reporter: AiReports.AiReporter?,
  ) : this(id, token, initialState) {
    this.requestSessionId = sessionId
    this.reporter = reporter
  }

  /** Sets the new state and reports it to [callback]. */
  @JvmName("updateThrough")
  suspend fun update(callback: AiAgentClient.Callback<Data>, update: (Data) -> AiAgentState<Data>): AiAgentState<Data> =
    callback.update(update)

  /** Changes the data of the current state, keeping its kind, and reports the new state to [callback]. */
  @JvmName("updateDataThrough")
  suspend fun updateData(callback: AiAgentClient.Callback<Data>, updater: (Data) -> Data) =
    callback.updateData(updater)

  /** Changes the data kept in [state], keeping its kind, without reporting it to anyone. */
  @JvmName("updateDataIn")
  suspend fun updateData(state: AtomicReference<AiAgentState<Data>>, updater: (Data) -> Data) =
    state.updateData(updater)

  suspend fun requestLLM(
    prompt: Prompt,
    throttle: Duration = 0.toDuration(DurationUnit.SECONDS),
    onUpdate: suspend (String) -> Unit = {}
  ) = catching {
    val message = StringBuilder()
    val history = mutableListOf<LLMChatMessage>()
    var last = System.currentTimeMillis()

    withGrazieClient(token) { client ->
      client.callLLMWithFunctions(prompt, sessionId, reporter).collect { event ->
        when (event) {
          is AiStreamEvent.AIExceededLimitOfFunctionCalls -> {
            error("Too many function calls")
          }

          is AiStreamEvent.AiFunctionEvent.AiFunctionCall<*> -> {
            history += LLMChatAssistantMessage(
              toolCalls = null,
              functionCall = LLMChatAssistantMessage.FunctionCallResponse(
                name = event.function.name,
                arguments = event.rawArguments
              )
            )
          }

          is AiStreamEvent.AiFunctionEvent.AiFunctionResponse<*> -> {
            history += LLMChatFunctionMessage(
              functionName = event.function.name,
              content = event.result ?: ""
            )
          }

          is AiStreamEvent.AiMessage -> {
            message.append(event.message)

            // Report the accumulated text at most once per throttle interval
            if (System.currentTimeMillis() - last > throttle.inWholeMilliseconds) {
              last = System.currentTimeMillis()
              onUpdate(message.toString())
            }
          }
        }
      }
    }

    message.toString() to history
  }
}
