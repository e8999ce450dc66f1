/*
 * Function object that returns a copy of the given Deploy whose imageName is replaced by the
 * captured image name.
 */
package fleet.ai.frontend.api.agent.project

internal class AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure2(private val imageName: String) : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentProjectInDockerLocal.Deploy {
    override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentProjectInDockerLocal.Deploy = p1.copy(imageName = imageName)
}
