/*
 * Wraps the deploy state in an in-progress agent state whose project has the fixed content added
 * at the fix's path, with a message naming the current retry count and that path.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.common.ai.addFile

internal class ProjectDeployAgentUpdateFileAndRedeployToolClosure1x3(private val args: FixFileArgs) : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> {
    override fun invoke(it: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> =
        AiAgentState.InProgress(
            it.copy(project = it.project.addFile(args.path, args.content)),
            "Deploy attempt #${it.retry} with fixed file ${args.path}"
        )
}
