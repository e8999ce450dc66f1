/*
 * Maps a deploy state to a copy with redeploy set to true, changing nothing else.
 */
package fleet.ai.frontend.api.agent.project

internal object ProjectDeployAgentUpdateFileAndRedeployToolClosure1x1 : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy {
    override fun invoke(it: ProjectDeployAgent.Deploy) = it.copy(redeploy = true)
}
