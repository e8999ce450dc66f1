/*
 * Builds an Error state for a response of unexpected type, naming that type and keeping the
 * current data.
 */
package fleet.ai.frontend.api.agent.common

internal class AiAgentClientImplRunUnsafeClosure12(
    private val response: AgentMessage,
) : (Any?) -> AiAgentState<Any?> {
    override fun invoke(it: Any?): AiAgentState<Any?> {
        return AiAgentState.Error("Unexpected response", "Unexpected response type from server ${response.type}", it)
    }
}
