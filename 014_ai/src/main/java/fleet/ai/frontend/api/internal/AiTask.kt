/*
 * Bundles chat messages, the functions the model may call, and a function-call cap that defaults
 * to 3.
 */
package fleet.ai.frontend.api.internal

data class AiTask(
    val messages: List<AiChatMessage>,
    val functions: List<AiFunction<out AiFunctionArguments>> = emptyList(),
    val maxFunctionCalls: Int = DEFAULT_MAX_FUNCTION_CALLS,
) {
    companion object {
        const val DEFAULT_MAX_FUNCTION_CALLS = 3
    }
}
