package fleet.ai.frontend.api.internal

sealed interface AiStreamEvent {
  data class AiMessage(val message: String) : AiStreamEvent
  sealed interface AiFunctionEvent : AiStreamEvent {
    /**
     * rawArguments holds the arguments text unparsed, as received.
     */
    data class AiFunctionCall<Args : AiFunctionArguments>(val function: AiFunction<Args>, val rawArguments: String) : AiFunctionEvent
    data class AiFunctionResponse<Args : AiFunctionArguments>(val function: AiFunction<Args>, val result: String?) : AiFunctionEvent
  }

  /**
   * Emitted in place of further calls once the function-call limit is reached.
   */
  data object AIExceededLimitOfFunctionCalls : AiStreamEvent

  /**
   * The text this event adds to the response: the message of an [AiMessage], nothing for function
   * events and the call limit.
   */
  fun asString(): String = when (this) {
    is AiMessage -> message
    else -> ""
  }

}
