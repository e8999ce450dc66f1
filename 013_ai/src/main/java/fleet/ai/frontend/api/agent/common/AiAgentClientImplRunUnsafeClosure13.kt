/*
 * Wraps the current data, unchanged, in a Completed state with an empty list.
 */
package fleet.ai.frontend.api.agent.common

internal object AiAgentClientImplRunUnsafeClosure13 : (Any?) -> AiAgentState<Any?> {
    override fun invoke(it: Any?): AiAgentState<Any?> = AiAgentState.Completed(it, emptyList())
}
