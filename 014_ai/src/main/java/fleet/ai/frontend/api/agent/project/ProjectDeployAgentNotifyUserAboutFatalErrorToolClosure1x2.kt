/*
 * Turns abort arguments into an error state: the title and message become the error's title and
 * description, and the deploy stays attached.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal class ProjectDeployAgentNotifyUserAboutFatalErrorToolClosure1x2(private val args: AiProjectGeneration.AbortArgs) {
  operator fun invoke(deploy: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> =
    AiAgentState.Error(
      errorTitle = args.title,
      errorDescription = args.message,
      data = deploy
    )
}
