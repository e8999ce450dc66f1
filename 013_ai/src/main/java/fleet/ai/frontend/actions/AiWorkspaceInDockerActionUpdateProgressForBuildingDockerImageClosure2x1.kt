package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.FileAddress
import fleet.common.FsService
import fleet.kernel.SharedChangeScope

/**
 * Writes one state of the image build into step 3 of the workspace message: while it runs, its
 * heading and every problem met with the fix applied to it; on an error, the error; when it is
 * done, the name of the built image.
 */
internal class AiWorkspaceInDockerActionUpdateProgressForBuildingDockerImageClosure2x1(
  private val state: AiAgentState<AiAgentProjectInDockerLocal.Deploy>,
  private val message: BuildProgress,
  private val projectDir: FileAddress,
  private val fsService: FsService,
) : (SharedChangeScope) -> Unit {
  override fun invoke(p1: SharedChangeScope) {
    when (state) {
      is AiAgentState.InProgress -> {
        message.meta = ChatMessageMeta.InProgress(state.progressTitle, loading = true)
        val data = state.data
        message.updateChunks {
          // The step is rebuilt on each update, so repeated states do not pile up text.
          buildDockerImage.clear()
          buildDockerImage.add(ChatMessageChunk.Text.Markdown("**3. Building Docker image**"))
          if (data.listOfProblems.isNotEmpty()) {
            // E.g. "**1. Problem:** <problem>" then "**Fix:** <fix>"; a problem without a fix
            // yet shows no fix line.
            buildDockerImage.add(ChatMessageChunk.Text.Markdown(data.listOfProblems.mapIndexed { index, problem ->
              buildString {
                append("**").append(index + 1).append(". Problem:** ").append(problem).append("\n")
                data.listOfFixes.getOrNull(index)?.let { fix -> append("**Fix:** ").append(fix).append("\n") }
              }
            }.joinToString("\n")))
          }
        }
      }
      is AiAgentState.Error -> {
        message.meta = ChatMessageMeta.Error(state.type, state.message, state.debugInfo)
      }
      is AiAgentState.Completed -> {
        // Completion replaces the progress of the step with its heading and the image name.
        message.updateChunks {
          buildDockerImage.clear()
          buildDockerImage.add(ChatMessageChunk.Text.Markdown("**3. Building Docker image**"))
          buildDockerImage.add(ChatMessageChunk.Text.Markdown("Docker image built successfully `${state.data.imageName}`"))
        }
        message.meta = null
      }
    }
  }
}
