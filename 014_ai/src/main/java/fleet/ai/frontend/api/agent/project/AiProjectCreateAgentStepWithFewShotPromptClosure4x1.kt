/*
 * Builds a project structure from the captured text, ignoring the coroutine scope it receives, and
 * returns the optional project with its step.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProject
import kotlinx.coroutines.CoroutineScope

internal class AiProjectCreateAgentStepWithFewShotPromptClosure4x1(
    private val text: String,
) : suspend (CoroutineScope) -> Pair<AiProject?, AiProjectStep> {
    override suspend fun invoke(scope: CoroutineScope): Pair<AiProject?, AiProjectStep> {
        return buildProjectStructure(text)
    }
}
