package fleet.ai.frontend.api.agent.common

internal class AiAgentClientImplRunUnsafeClosure5(private val funEval: AiAgentFunctionResult<Any?>, private val functionCall: AiAgentFunction<*, *>) : (Any?) -> AiAgentState<Any?> {
    override fun invoke(it: Any?): AiAgentState<Any?> {
        // Replaces the data with the function's newState, which may be null, rather than keeping
        // the current data.
        return AiAgentState.InProgress(funEval.newState, "Executed ${functionCall.function.name}", functionCall.function.description)
    }
}
