package fleet.ai.frontend.api.agent.project

import fleet.ai.common.PromptBuilder
import fleet.ai.common.system
import fleet.ai.common.user

/**
 * The prompt of one deploy round. The tool names in the system text are those the agent registers
 * (DeployProject, UpdateFileAndRedeploy, NotifyUserAboutFatalError).
 */
internal class AiAgentProjectInDockerLocalTryBuildDevContainerInLoopResultClosure(
  private val owner: AiAgentProjectInDockerLocal,
) : (PromptBuilder) -> Unit {
  override fun invoke(p1: PromptBuilder) {
    p1.system(
      """You are Senior Software Architect.
         You will help to fix problems with project build: use UpdateFileAndRedeploy when there is an error in code or Dockerfile.
         When dependency failed to download remove that step from Dockerfile.
         You will stop execution with call of NotifyUserAboutFatalError when there is unrecoverable error and users should make fix by themselves.""".trimIndent()
    )
    val deploy = owner.state.get().data
    // The first round asks for a deploy; later rounds send the last failure and what the model
    // said in the rounds before.
    val request = if (deploy.retry == 0) {
      "Deploy project using DeployProject tool."
    }
    else {
      val exception = owner.getException(owner.state)
      buildString {
        appendLine("Project deploy failed with error:")
        appendLine()
        appendLine(exception?.stackTraceToString() ?: "unknown error")
        if (deploy.listOfProblems.isNotEmpty()) {
          appendLine()
          append(deploy.listOfProblems.joinToString("\n"))
        }
      }
    }
    p1.user(request)
  }
}
