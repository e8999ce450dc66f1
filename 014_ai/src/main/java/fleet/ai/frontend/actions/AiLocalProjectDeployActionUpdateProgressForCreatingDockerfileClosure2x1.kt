/*
 * Applies one state update from the Dockerfile-generation step to the build progress message.
 * While in progress, it resets the step's chunks to its header, and an error only replaces the
 * meta. Completion stores the dependency data, clears the meta and then builds the Dockerfile
 * snippets.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.FileAddress
import fleet.kernel.SharedChangeScope

internal class AiLocalProjectDeployActionUpdateProgressForCreatingDockerfileClosure2x1(
  private val state: AiAgentState<AiProjectBuildRequirements>,
  private val message: BuildProgress,
  private val projectDir: FileAddress
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    when (state) {
      is AiAgentState.InProgress -> {
        // last() needs generateDockerFile to hold at least one chunk before the first progress
        // update arrives.
        message.setMeta(
          ChatMessageMeta.InProgress(
            title = state.progressTitle,
            link = message.generateDockerFile.last()
          )
        )
        // The section is cleared before the header is added, so it holds one chunk however many
        // progress updates arrive.
        message.updateChunks {
          generateDockerFile.clear()
          generateDockerFile.add(ChatMessageChunk.Text.Markdown("**2. Generating Dockerfile**"))
        }
      }

      is AiAgentState.Error -> message.setMeta(
        ChatMessageMeta.Error(
          error = state.type,
          reason = state.message
        )
      )

      is AiAgentState.Completed<AiProjectBuildRequirements> -> {
        message.setData(AiAgentData.DependenciesData(projectDir, state.data.requirementsFull))
        message.setMeta(null)

        createDockerfileSnippets(shared, state.data, message)
      }
    }
  }
}
