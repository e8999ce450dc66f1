/*
 * Fills a prompt with a fixed system message that sets out the repair role and tools, then one
 * user message that joins a task line to the project description.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.common.PromptBuilder
import fleet.ai.common.system
import fleet.ai.common.user

internal class ProjectDeployAgentTryBuildDevContainerInLoopResultClosure(private val agent: ProjectDeployAgent) {
  operator fun invoke(prompt: PromptBuilder) {
    prompt.run {
      system(
        """You are Senior Software Architect.
             You will help to fix problems with project build tools UpdateFileAndRedeploy when there is an error in code or Dockerfile.
             When dependency failed to download remove that step from Dockerfile.
             You will stop execution with call of NotifyUserAboutFatalError when there is unrecoverable error and users should make fix by themselves. """
      )
      val project = agent.getProject(agent.state)
      val description = AiProjectGeneration.description(project)
      // A retry count of zero asks the model to deploy; any other count sends the stored failure's
      // stack trace instead.
      val prompt = if (
        agent.state.get().data.retry == 0
      ) {
        "Deploy project using DeployProject tool.\n\n" + description
      } else {

        // When no exception is stored, the template writes the text null.
        val exception: Throwable? = agent.getException(agent.state)
        "Project deploy failed with error:\n\n${exception?.stackTraceToString()}\n\n" + description
      }
      user(prompt)
    }
  }
}
