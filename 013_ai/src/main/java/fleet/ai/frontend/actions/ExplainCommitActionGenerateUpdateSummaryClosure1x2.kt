/*
 * Reads the commits covered by a Git diff ref from the repository log, turns them into an
 * update-summary prompt, opens a new AI chat from the given window and sends that prompt to it.
 * The log is read inside withEntities and withGit, passed through a mapping wrapper and collected
 * into a list before any chat work starts. The user sees only a short markdown line with the
 * commit count, plus a warning when the prompt was trimmed.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.MessagePresentation
import fleet.ai.common.prompts.actionsSmartLlmModel
import fleet.ai.common.prompts.generateUpdateSummaryPrompt
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.frontend.layout.WindowEntity
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.log
import fleet.git.frontend.withGit
import fleet.git.protocol.GitRef
import fleet.git.protocol.VcsGraphQuery
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.toList

internal class ExplainCommitActionGenerateUpdateSummaryClosure1x2(
  private val repository: RepositoryEntity,
  private val window: WindowEntity,
  private val ref: GitRef.Diff,
) : suspend (CoroutineScope, GrazieCloudConfiguration) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, configuration: GrazieCloudConfiguration) {
    val commits = withEntities(repository) {
      withGit(repository) { git ->
        val query = VcsGraphQuery(ref = ref)
        // The log flow is fully collected here, so the whole commit list exists before the prompt
        // is built.
        ExplainCommitActionGenerateUpdateSummaryCommitsInvokeSuspendInlinedMapClosure1x2x1x1x1(log(git, repository, query)).toList()
      }
    }
    // A null or empty result ends the call before any chat is opened.
    if (commits.isNullOrEmpty()) return
    val prompt = generateUpdateSummaryPrompt(actionsSmartLlmModel, commits)
    // Null trim info is treated as untrimmed below.
    val lastTrimInfo = prompt.lastTrimInfo()
    if (logger.isDebugEnabled()) {
      logger.debug("Sending commits to chat to generate explanation. Commits count=${commits.size}, all commits included = ${lastTrimInfo?.isTrimmed ?: false}")
    }
    val chat = navigateAndCreateNewChat(
      fromWindow = window,
      fromProcess = null,
      source = AiChatSource.GenerateUpdateSummary,
      type = AiChatType.Default
    )
    // If no chat was created, the safe calls skip sending.
    chat?.sendChannel?.send(AiChatCommand.New(
      prompt = prompt,
      presentations = listOf(
        MessagePresentation.Hidden,
        MessagePresentation.Text.Markdown(
          text = "Generate summary for the received ${commits.size} commits.",
          meta = if (lastTrimInfo?.isTrimmed == true) {
            ChatMessageMeta.Warning(
              title = "The list of commits is too big.",
              description = "The summary will only be generated for the first ${lastTrimInfo.lengthTrimmed} characters."
            )
          } else null
        )
      )
    ))
  }
}
