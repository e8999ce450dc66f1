/*
 * Turns build requirements into a completed agent state with an empty list, after merging the
 * given files into the project.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.common.ai.addFiles
import fleet.common.ai.sorted

internal class LocalProjectExtractDependenciesAgentRunClosure7x1(private val files: Map<String, String>) : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(data: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> = AiAgentState.Completed(
    data.let {
      // The added and sorted project replaces only the project field; copy keeps every other
      // field.
      val newProject = it.project.addFiles(files).sorted()
      it.copy(project = newProject)
    },
    emptyList()
  )
}
