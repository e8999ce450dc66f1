/*
 * Turns an error response into an Error state that keeps the current data, defaulting the type to
 * "Unknown" and the message to empty.
 */
package fleet.ai.frontend.api.agent.common

internal class AiAgentClientImplRunUnsafeClosure10(
    private val response: AgentMessage,
) : (Any?) -> AiAgentState<Any?> {
    override fun invoke(it: Any?): AiAgentState<Any?> {
        return AiAgentState.Error(response.error?.type ?: "Unknown", response.error?.message ?: "", it)
    }
}
