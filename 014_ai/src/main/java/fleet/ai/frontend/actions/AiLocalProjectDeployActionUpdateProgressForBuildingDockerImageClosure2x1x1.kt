/*
 * Rebuilds the Docker image step section of a BuildProgress from an agent state. The section is
 * cleared and given a bold heading. If the state reports problems, one more Markdown chunk lists
 * each problem with its fix. Because the section is cleared first, repeated updates replace it
 * instead of piling up.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.ChatMessageChunk

internal class AiLocalProjectDeployActionUpdateProgressForBuildingDockerImageClosure2x1x1(
  private val state: AiAgentState<ProjectDeployAgent.Deploy>
) : (BuildProgress) -> Unit {
  override fun invoke(progress: BuildProgress) {
    progress.buildDockerImage.clear()
    progress.buildDockerImage.add(ChatMessageChunk.Text.Markdown("**3. Building Docker image**"))
    // Precondition: state must be InProgress, or this cast throws.
    val data = (state as AiAgentState.InProgress<ProjectDeployAgent.Deploy>).data
    if (data.listOfProblems.isNotEmpty()) {
      progress.buildDockerImage.add(
        ChatMessageChunk.Text.Markdown(data.listOfProblems.mapIndexed { index, problem ->
          val fix = data.listOfFixes[index]
          val diff = data.listOfDiffs[index]
          buildString {
            append("**")
            append(index + 1)
            append(". Problem:** ")
            append(problem)
            append("\n")
            append("**Fix:** ")
            append(fix)
            append("\n")
          }
        }.joinToString("\n"))
      )
    }
  }
}
