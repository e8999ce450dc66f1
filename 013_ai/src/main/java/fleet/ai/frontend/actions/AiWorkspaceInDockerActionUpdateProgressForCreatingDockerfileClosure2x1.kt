package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.FileAddress
import fleet.kernel.SharedChangeScope

/**
 * Writes one state of the Dockerfile creation into step 2 of the workspace message: its heading
 * and progress while it runs, the error if it fails, and the devcontainer files as snippets when
 * it is done.
 */
internal class AiWorkspaceInDockerActionUpdateProgressForCreatingDockerfileClosure2x1(
  private val state: AiAgentState<AiProjectBuildRequirements>,
  private val message: BuildProgress,
  private val projectDir: FileAddress,
) : (SharedChangeScope) -> Unit {
  override fun invoke(p1: SharedChangeScope) {
    when (state) {
      is AiAgentState.InProgress -> {
        message.meta = ChatMessageMeta.InProgress(state.progressTitle, loading = true)
        // Each update resets the step to its heading, so repeated updates never stack.
        message.updateChunks {
          generateDockerFile.clear()
          generateDockerFile.add(ChatMessageChunk.Text.Markdown("**2. Generating Dockerfile**"))
        }
      }
      is AiAgentState.Error -> {
        message.meta = ChatMessageMeta.Error(state.type, state.message, state.debugInfo)
      }
      is AiAgentState.Completed -> {
        message.data = AiAgentData.DependenciesData(projectDir, state.data.requirementsFull)
        message.meta = null
        p1.createDockerfileSnippets(state.data, message)
      }
    }
  }
}
