package fleet.ai.frontend.api.agent.common

import ai.grazie.model.llm.chat.v5.LLMChatMessage

sealed class AiAgentState<T>(
  open val data: T,
) {
  /**
   * Swaps only the payload. Each variant keeps its own fields, such as its title, error details or
   * history.
   */
  abstract fun copy(data: T): AiAgentState<T>

  data class InProgress<T>(
    override val data: T,
    val progressTitle: String = "",
    val progressMessage: String = "",
  ) : AiAgentState<T>(data) {
    /** A step's one-line message is its title. */
    constructor(data: T, message: String) : this(data, message, "")

    override fun copy(data: T): InProgress<T> = InProgress(data, progressTitle, progressMessage)
  }

  data class Error<T>(
    val type: String,
    val message: String,
    override val data: T,
    val debugInfo: String = "",
  ) : AiAgentState<T>(data) {
    /** An error named by the [event] it arose in, with the [stackTrace] of its cause as debug info. */
    constructor(data: T, message: String, event: String, stackTrace: String) : this(event, message, data, stackTrace)

    override fun copy(data: T): Error<T> = Error(type, message, data, debugInfo)
  }

  data class Completed<T>(
    override val data: T,
    val history: List<LLMChatMessage>
  ) : AiAgentState<T>(data) {
    /**
     * Calls the generated two-argument copy, not this override, so it keeps history and does not
     * recurse.
     */
    override fun copy(data: T): Completed<T> = copy(data, history)
  }
}
