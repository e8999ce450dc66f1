package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.common.ai.AiProject
import fleet.util.async.catching

internal class AiProjectCreateAgentStepWithFewShotPromptClosure4(
    private val callback: AiAgentClient.Callback<AiProject>,
) : suspend (String) -> Unit {

    /**
     * Parses the text received so far and reports the partial project, if any, as progress.
     */
    override suspend fun invoke(text: String) {
        // Parse errors on partial text are swallowed, so an unfinished stream reports nothing
        // instead of failing; only a non-null project is reported.
        catching(AiProjectCreateAgentStepWithFewShotPromptClosure4x1(text)).onSuccess { (newProject, nextStep) ->
            newProject?.let {
                callback.onUpdate(AiAgentState.InProgress(it, nextStep.progress))
            }
        }
    }
}
