/*
 * Applies one state update from the requirement-extraction step to the build progress message.
 * While in progress, it lists the workspace files seen so far as markdown links under a step
 * header. An error sets the error meta and marks the message finished. Completion stores the
 * dependency data, clears the meta, leaves the message open and builds requirement snippets.
 */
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

internal class AiLocalProjectDeployActionUpdateProgressForExtractingDependenciesClosure2x1(
  private val state: AiAgentState<AiProjectBuildRequirements>,
  private val message: BuildProgress,
  private val projectDir: FileAddress,
  private val projectLink: String
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    when (state) {
      is AiAgentState.InProgress -> {
        // Handle loading state
        val filesInvestigated = state.data.analysed.filter { file -> file != projectDir }

        // A blank progress title falls back to the newest analysed file; for example, title "" and
        // files [projectDir, a.kt, b.kt] give "Analysing b.kt". With no title and no files, the
        // update is dropped before the message is touched.
        val progress = state.progressTitle.ifBlank { filesInvestigated.lastOrNull()?.let { "Analysing ${it.name}" } } ?: return
        // dropLast(1) leaves out the file named in the progress title, so the example yields
        // "Inspected " plus a link for a.kt only.
        val investigatedFiles = filesInvestigated
          .dropLast(1)
          .joinToString(prefix = "Inspected ", transform = {
            InlineLinkInfo.encodeToMarkdown(it)
          })

        message.setMeta(
          ChatMessageMeta.InProgress(
            title = progress,
            link = message.extractRequirements.last()
          )
        )
        message.updateChunks {
          extractRequirements.clear()
          extractRequirements.addAll(
            listOf(
              ChatMessageChunk.Text.Markdown("**1. Reading workspace files**\n$projectLink"),
              ChatMessageChunk.Text.Markdown(investigatedFiles),
            ),
          )
        }
      }

      is AiAgentState.Error -> {
        message.setMeta(
          ChatMessageMeta.Error(
            error = state.type,
            reason = state.message
          )
        )
        message.setFinished(true)
      }

      is AiAgentState.Completed<AiProjectBuildRequirements> -> {
        message.setData(
          AiAgentData.DependenciesData(
            projectDir = projectDir,
            requirements = state.data.requirementsFull
          )
        )
        message.setMeta(null)
        // Left unfinished here; the Dockerfile and image steps still follow and finish the
        // message.
        message.setFinished(false)

        createRequirementsSnippets(shared, state, message)
      }
    }
  }
}
