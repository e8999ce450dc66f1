/*
 * Returns a copy of the deploy with its finished flag set true.
 */
package fleet.ai.frontend.api.agent.project

internal object ProjectDeployAgentNotifyUserAboutFatalErrorToolClosure1x1 {
  operator fun invoke(deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy =
    deploy.copy(finished = true)
}
