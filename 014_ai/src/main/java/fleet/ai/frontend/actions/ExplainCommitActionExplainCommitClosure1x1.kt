/*
 * Builds the presenter for an AI action that explains the selected git commits. Invoking it reads
 * the window and commit list, pluralizes the name, applies the AI action presentation, then
 * registers a callback. The callback runs a saga. It fetches the cloud configuration and turns
 * each commit into its message plus its diff text. It then builds a prompt from the commit ids and
 * those texts, and sends the prompt to a new chat with a hidden presentation and an
 * explain-commits presentation.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.MessagePresentation
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.prompts.explainCommitPrompt
import fleet.ai.frontend.aiActionPresentation
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.api.FileAddress
import fleet.frontend.layout.WindowEntity
import fleet.git.frontend.GitCommitEntity
import fleet.git.frontend.worktree
import fleet.git.protocol.message
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope

import kotlinx.serialization.json.Json

import elnovia.model.PresenterScope
import elnovia.model.Requirement

@Suppress("RedundantDefaultArgumentValue")
internal class ExplainCommitActionExplainCommitClosure1x1(
  private val windowReq: Requirement<WindowEntity>,
  private val refsReq: Requirement<List<GitCommitEntity>>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val window = presenterScope.getValue(windowReq)
    val refs = presenterScope.getValue(refsReq)
    val name = presenterScope.name
    // Pluralize the action name when several commits are selected
    presenterScope.name = if (refs.size > 1) "${name}s" else name
    aiActionPresentation(presenterScope)

    presenterScope.callback {
      pluginScope.saga {
        when (val configuration = obtainGrazieCloudConfiguration()) {
          is Result.Error -> {
            // A configuration error is passed into a change, and the saga ends before any diff is
            // read or any chat is opened.
            change(ExplainCommitActionExplainCommitClosure1x1x2x1x1(configuration))
            return@saga
          }
          else -> {}
        }

        // Commits whose diff closure returns null are dropped, so diffs may be shorter than refs
        // while oids still lists every ref.
        val diffs = refs.mapNotNull { commit ->
          withEntities(commit, commit.repository, body = ExplainCommitActionExplainCommitDiffClosure1x1x2x1x1(commit))?.let {
            val message = commit.meta?.message
            "Message: $message\n\nChanges:\n$it"
          }
        }
        if (diffs.isEmpty()) {
          return@saga
        }

        val oids = refs.map { it.id.oid }
        // refs is non-empty here because diffs is non-empty, and the worktree is taken from the
        // first commit's repository only.
        val repository = refs.first().repository.worktree
        val prompt = explainCommitPrompt(actionModelId,
                                         oids,
                                         diffs)
        val trimInfo = prompt.lastTrimInfo()

        val hiddenPromptPresentation = MessagePresentation.Hidden
        val repositoryFileAddress = Json.encodeToString(FileAddress.serializer(), repository)
        val messagePresentation = MessagePresentation.ExplainCommits(
          oids = oids,
          repositoryFileAddress = repositoryFileAddress,
          meta = if (trimInfo?.isTrimmed == true) {
            ChatMessageMeta.Warning("There are too many selected commits", "The explanation will only be generated for the first ${trimInfo.lengthTrimmed} characters")
          } else null)

        val chat = window.navigateAndCreateNewChat(null, AiChatSource.ExplainCommit, type = AiChatType.Default)
        // If no chat is created, nothing is sent.
        chat?.sendChannel?.send(AiChatCommand.New(prompt, listOf(hiddenPromptPresentation, messagePresentation)))
      }
    }
  }
}
