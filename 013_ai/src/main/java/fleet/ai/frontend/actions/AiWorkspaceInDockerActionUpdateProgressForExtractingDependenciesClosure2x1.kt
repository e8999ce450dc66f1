package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.api.name
import fleet.kernel.SharedChangeScope

/**
 * Writes one state of the requirements extraction into step 1 of the workspace message: while it
 * runs, the file being analysed and the files inspected so far; on an error, the error; when it
 * is done, the requirements as the message's data and as a snippet.
 */
internal class AiWorkspaceInDockerActionUpdateProgressForExtractingDependenciesClosure2x1(
  private val state: AiAgentState<AiProjectBuildRequirements>,
  private val message: BuildProgress,
  private val projectDir: FileAddress,
  private val projectDirLink: String,
) : (SharedChangeScope) -> Unit {
  override fun invoke(p1: SharedChangeScope) {
    when (state) {
      is AiAgentState.InProgress -> {
        val filesInvestigated = state.data.analysed.filter { file -> file != projectDir }
        // Nothing to show yet when there is no title and no file but the project directory was
        // analysed.
        val progress = state.progressTitle.ifBlank { filesInvestigated.lastOrNull()?.let { "Analysing ${it.name}" } } ?: return
        // The newest file is named in the progress line, so the inspected list leaves it out.
        val investigatedFiles = filesInvestigated
          .dropLast(1)
          .joinToString(prefix = "Inspected ", transform = { InlineLinkInfo.encodeToMarkdown(it) })
        message.meta = ChatMessageMeta.InProgress(progress, loading = true)
        message.updateChunks {
          extractRequirements.clear()
          extractRequirements.add(ChatMessageChunk.Text.Markdown("**1. Reading workspace files**\n$projectDirLink"))
          extractRequirements.add(ChatMessageChunk.Text.Markdown(investigatedFiles))
        }
      }
      is AiAgentState.Error -> {
        message.meta = ChatMessageMeta.Error(state.type, state.message, state.debugInfo)
        // Without requirements no later step runs, so the message is finished here.
        message.finished = true
      }
      is AiAgentState.Completed -> {
        message.data = AiAgentData.DependenciesData(projectDir, state.data.requirementsFull)
        message.meta = null
        p1.createRequirementsSnippets(state, message)
      }
    }
  }
}
