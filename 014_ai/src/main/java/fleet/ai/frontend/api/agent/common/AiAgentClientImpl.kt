/*
 * Runs one session with a remote agent: it sends an init message holding the last user message,
 * then loops, sending each message and acting on the reply until the agent terminates, fails or
 * the coroutine is cancelled. ACTION replies are answered with the tool list or by running the
 * matching local function and sending its result back as an observation. All state changes reach
 * the caller through callback.update, whose return value becomes the result of run.
 */
package fleet.ai.frontend.api.agent.common

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import fleet.ai.frontend.api.internal.AiFunctionArguments
import fleet.kernel.plugins.PluginScope
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive
import kotlinx.serialization.json.encodeToJsonElement

/**
 * The state reference is exposed through the interface, and run reads its data when building the
 * fallback error.
 */
internal class AiAgentClientImpl<Data>(private val config: GrazieCloudConfiguration,
                              override val id: AgentId,
                              override val state: AtomicReference<AiAgentState<Data>>,
                              private val functions: List<AiAgentFunction<Data, AiFunctionArguments>>)
  : AiAgentClient<Data> {

  /**
   * Starts the agent in InProgress with the label "Initial" around the given data.
   */
  constructor(
    config: GrazieCloudConfiguration,
    id: AgentId,
    initialState: Data,
    functions: List<AiAgentFunction<Data, AiFunctionArguments>>,
  ) : this(
    config,
    id,
    AtomicReference(AiAgentState.InProgress(initialState, "Initial")),
    functions
  )

  override suspend fun run(pluginScope: PluginScope, history: List<LLMChatMessage>, callback: AiAgentClient.Callback<Data>): AiAgentState<Data> {
    // Any failure escaping runUnsafe, including a history without user messages, becomes an Error
    // state that keeps the data currently held in state.
    return catching { runUnsafe(history, callback) }.getOrElse { e ->
      AiAgentState.Error("Unexpected error", e.message ?: "", state.get().data, e.stackTraceToString())
    }
  }

  private suspend fun runUnsafe(history: List<LLMChatMessage>, callback: AiAgentClient.Callback<Data>): AiAgentState<Data> {
    var sessionId = ""
    // Throws when the history has no user message; run turns that into the "Unexpected error"
    // state.
    val lastUserMessage = history.filterIsInstance<LLMChatUserMessage>().last()

    // initialise agent and obtain session id
    var message = AgentMessage.init(id, lastUserMessage.content)
    // loop: request -> action -> request -> action -> ... -> completion
    while (true) {
      // Cancellation is checked only between round trips, and leaving the loop here ends in the
      // "Stopped" state.
      if (message.type == AgentMessageType.TERMINATION || !coroutineContext.isActive) {
        break
      }
      // send request
      val response = request(message)
      // Taken from every response, so each later observation and log line carries the latest
      // session id.
      sessionId = response.sessionUuid

      when (response.type) {
        AgentMessageType.ACTION -> {
          // execute agent action
          val action = response.content as AgentMessageContent.Action
          // Matched by name; if several functions share a name, the first in the list wins.
          val functionCall = functions.firstOrNull { it.function.name == action.toolName }

          if (logger.isInfoEnabled) {
            logger.info("[$sessionId, $id] agent request ${action.toolName}")
          }

          when {
            // Checked before the function lookup, so a tool-list request is answered with the
            // declared functions even if a local function has the same name.
            toolsRequest.contains(action.toolName) -> {
              message = toolsListResponse(id, sessionId, functions.map { it.function })
            }
            functionCall != null -> {
              // send observation with exception message
              try {
                // The tool arguments are re-encoded to a JSON string so that each function parses
                // them with its own args.
                val funArgs = functionCall.function.args(jsonAiAgents.encodeToJsonElement(action.toolArgs).toString())

                // notify ui about call request
                callback.update { data -> AiAgentState.InProgress(data, "Calling ${functionCall.function.name}") }

                // execute function function
                val funEval = functionCall.eval(state.get().data, funArgs)

                // notify about state update
                val newState = funEval?.newState
                // A null newState leaves the data unchanged and sends no second UI update.
                if (newState != null) {
                  callback.update { AiAgentState.InProgress(newState, "Executed ${functionCall.function.name}") }
                }
                // The observation text is success if set, else error, else "Success"; for example,
                // an eval returning null sends "Success".
                message = AgentMessage.observation(id, sessionId, funEval?.success ?: funEval?.error ?: "Success")
              }
              catch (e: Exception) {
                // Failures in argument parsing or evaluation do not end the session; the agent
                // receives the stack trace and the loop continues.
                message = AgentMessage.observation(id, sessionId, "Error ${e.stackTraceToString()}")
              }
            }
          }

          if (logger.isInfoEnabled) {
            logger.info("[$sessionId, $id] agent response")
          }
        }
        AgentMessageType.TERMINATION -> {
          // handle actual state on caller side
          // the model doesn't output any state or message
          if (logger.isInfoEnabled) { logger.info("[$sessionId, $id] agent request completed") }
          return callback.update { data -> AiAgentState.InProgress(data, "Completed") }
        }
        AgentMessageType.ERROR -> {
          // handle actual state on caller side
          if (logger.isErrorEnabled) { logger.error("[$sessionId, $id] Agent error: ${response.error}") }
          return callback.update { data ->
            AiAgentState.Error("Agent error", "${response.error}", data, "")
          }
        }
        // INIT and OBSERVATION are messages the client sends, so receiving either as a reply ends
        // the run with an error state.
        AgentMessageType.INIT,
        AgentMessageType.OBSERVATION -> {
          if (logger.isErrorEnabled) { logger.error("[$sessionId, $id] Unexpected agent response type ${response.type}") }
          return callback.update { data ->
            AiAgentState.Error("Unexpected agent response", "${response.type}", data, "")
          }
        }
      }
    }
    // handle actual state on caller side
    // the model doesn't output any state or message
    return callback.update { data -> AiAgentState.InProgress(data, "Stopped") }
  }

  /**
   * Each round trip goes through config.withGrazieClient with a closure over the message.
   */
  private suspend fun request(message: AgentMessage): AgentMessage {
    return config.withGrazieClient(AiAgentClientImplRequestClosure2(message))
  }
  private val logger = KLoggers.logger(AiAgentClientImpl::class)
}
