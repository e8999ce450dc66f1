/*
 * Applies one file fix to a deploy state and returns a copy. Whichever of the dockerfile or
 * devcontainer has the fix's path gets the new content, the retry count goes up by one, and the
 * fix's problem, fix text and diff are appended.
 */
package fleet.ai.frontend.api.agent.project

internal class ProjectDeployAgentUpdateFileAndRedeployToolClosure1x2(private val args: FixFileArgs) : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy {
    override fun invoke(it: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy {
        val nextRetry = it.retry + 1

        // A path matching neither file leaves both as they were, and a missing file stays null.
        val file = if (args.path == it.dockerfile?.path) it.dockerfile?.copy(content = args.content) else it.dockerfile

        val fixedDevcontainer =
            if (args.path == it.devcontainer?.path) it.devcontainer?.copy(content = args.content) else it.devcontainer
        return it.copy(
            devcontainer = fixedDevcontainer,
            dockerfile = file,
            retry = nextRetry,
            listOfProblems = it.listOfProblems + args.problem,
            listOfFixes = it.listOfFixes + args.fix,
            listOfDiffs = it.listOfDiffs + args.fixDiff,
        )
    }
}
