/*
 * Asks a new AI chat to summarize the commits of a git diff reference. Invoke reads the commits
 * through withEntities and withGit using a commits closure, builds a prompt sized for
 * actionModelId, opens a new chat in the window and sends the prompt there. The chat shows a
 * hidden presentation plus a markdown line with the commit count. A warning is added when the
 * prompt had to be trimmed.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.MessagePresentation
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.prompts.generateUpdateSummaryPrompt
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.frontend.layout.WindowEntity
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.withGit
import fleet.git.protocol.GitRef
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope

class ExplainCommitActionGenerateUpdateSummaryClosure1x1(
  private val repository: RepositoryEntity,
  private val window: WindowEntity,
  private val ref: GitRef.Diff,
) : suspend (CoroutineScope, GrazieCloudConfiguration) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, configuration: GrazieCloudConfiguration) {
    // A null or empty commit list returns here, so no chat is opened and nothing is sent.
    val commits =
      withEntities(repository) {
        withGit(repository, block = ExplainCommitActionGenerateUpdateSummaryCommitsClosure1x1x1x1(ref, repository))
      }
        ?.takeIf { it.isNotEmpty() } ?: return
    val prompt = generateUpdateSummaryPrompt(actionModelId, commits)
    // Trim info may be null, and the code then treats the prompt as not trimmed.
    val trimInfo = prompt.lastTrimInfo()
    if (logger.isDebugEnabled)
      logger.debug(
        "Sending commits to chat to generate explanation. Commits count=${commits.size}, all commits included = ${trimInfo?.isTrimmed ?: false}"
      )
    // If no chat is created, the safe calls below skip sending.
    val chat = navigateAndCreateNewChat(
      window,
      targetTabGroup = null,
      source = AiChatSource.GenerateUpdateSummary,
      type = AiChatType.Default,
    )
    // For three commits the visible text reads "Generate summary for the received 3 commits." The
    // !! on trimInfo only runs in the branch where trimInfo is non-null and trimmed.
    chat?.sendChannel?.send(
      AiChatCommand.New(
        prompt,
        listOf(
          MessagePresentation.Hidden,
          MessagePresentation.Text.Markdown(
            text = "Generate summary for the received ${commits.size} commits.",
            meta =
              if (trimInfo?.isTrimmed ?: false)
                ChatMessageMeta.Warning(
                  title = "The list of commits is too big.",
                  description =
                    "The summary will only be generated for the first " +
                      "${trimInfo!!.lengthTrimmed} characters.",
                )
              else null,
          ),
        ),
      )
    )
  }
}
