package fleet.ai.frontend.api.agent.common

internal class AiAgentClientImplRunUnsafeClosure5(private val funEval: AiAgentFunctionResult<Any?>, private val functionCall: AiAgentFunction<*, *>) : (Any?) -> AiAgentState<Any?> {
    override fun invoke(it: Any?): AiAgentState<Any?> {
        // Replaces the data with the function's newState, keeping
        // the current data when newState is null.
        return AiAgentState.InProgress(funEval.newState ?: it, "Executed ${functionCall.function.name}", functionCall.function.description)
    }
}
