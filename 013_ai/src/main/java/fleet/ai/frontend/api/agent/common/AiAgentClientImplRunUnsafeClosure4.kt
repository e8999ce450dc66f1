/*
 * Marks the agent as in progress while a function call runs, labelling the state with the
 * function's name and description.
 */
package fleet.ai.frontend.api.agent.common

internal class AiAgentClientImplRunUnsafeClosure4(private val functionCall: AiAgentFunction<*, *>) : (Any?) -> AiAgentState<Any?> {
    override fun invoke(it: Any?): AiAgentState<Any?> {
        return AiAgentState.InProgress(it, "Executing ${functionCall.function.name}", functionCall.function.description)
    }
}
