package fleet.aiCompletion.frontend.debug

/** The request the call sent, or null for a mocked call, as [requestOrNull]. */
fun getRequestOrNull(call: AiCompletionExecutionMetadata.Call): String? = call.requestOrNull

@JvmName("requestOrNullOf")
fun AiCompletionExecutionMetadata.Call.getRequestOrNull(): String? = requestOrNull
