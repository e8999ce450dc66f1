/*
 * Converts the model's final response into the step's result by parsing it as a project and
 * passing the new history along, while a response with no parsable project becomes a failure.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.common.ai.AiProject

internal class AiProjectCreateAgentStepWithFewShotPromptClosure5 :
    suspend (Pair<String, List<AiChatMessage>>) -> Result<Pair<AiProject, List<AiChatMessage>>> {

    override suspend fun invoke(results: Pair<String, List<AiChatMessage>>): Result<Pair<AiProject, List<AiChatMessage>>> {
        val (response, newHistory) = results
        val project = buildProjectStructure(response).first
        return if (project != null) {
            Result.success(project to newHistory)
        } else {
            Result.failure(IllegalStateException("Unexpected project structure"))
        }
    }
}
