/*
 * Turns a failed result into an error state for the given project, with the failure's stack trace
 * as details, or empty details if there is no exception.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.common.ai.AiProject

internal class AiProjectCreateAgentRunClosure4(
    private val result: Result<*>,
) : (AiProject) -> AiAgentState<AiProject> {
    override fun invoke(state: AiProject): AiAgentState<AiProject> {
        return AiAgentState.Error(
            "Client error", "Failed to generate project", state, result.exceptionOrNull()?.stackTraceToString() ?: ""
        )
    }
}
