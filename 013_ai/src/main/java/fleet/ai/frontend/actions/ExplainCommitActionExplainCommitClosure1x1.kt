/*
 * Builds the explain-commit action's presenter from the window and the selected git refs, then
 * registers a callback that runs a saga. The saga gets the cloud configuration, gathers a
 * message-plus-diff text for each commit, builds a size-limited prompt, and sends it to a newly
 * opened AI chat.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.MessagePresentation
import fleet.ai.common.prompts.actionsSmartLlmModel
import fleet.ai.common.prompts.explainCommitPrompt
import fleet.ai.frontend.aiActionPresentation
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.api.FileAddress
import fleet.frontend.layout.WindowEntity
import fleet.git.frontend.GitRefEntity
import fleet.git.frontend.worktree
import fleet.git.protocol.message
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.withEntities

import fleet.ai.frontend.api.Result

import kotlinx.serialization.json.Json

import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class ExplainCommitActionExplainCommitClosure1x1(
  private val windowReq: Requirement<WindowEntity>,
  private val refsReq: Requirement<List<GitRefEntity>>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val window = scope.getValue(windowReq)
    val refs = scope.getValue(refsReq)

    // Appending "s" pluralises the label when more than one commit is selected.
    if (refs.size > 1) {
      scope.name += "s"
    }

    scope.aiActionPresentation()

    scope.callback {
      pluginScope.saga {
        val config = obtainGrazieCloudConfiguration()
        // On an authentication error, the error result goes into a change and the saga stops
        // before any diff is read.
        if (config is Result.Error) {
          change(ExplainCommitActionExplainCommitClosure1x1x2x1x1(config))
          return@saga
        }

        val diffs = mutableListOf<String>()
        for (ref in refs) {
          // A ref whose diff closure returns null is skipped, so diffs can hold fewer entries than
          // refs.
          withEntities(ref, ref.repository, body = ExplainCommitActionExplainCommitDiffClosure1x1x2x1x1(ref))
            ?.let { diff -> diffs.add("Message: ${ref.commit()?.meta?.message}\n\nChanges:\n$diff") }
        }
        // With no diffs there is nothing to explain, so no chat is opened.
        if (diffs.isEmpty()) {
          return@saga
        }
        // Commit ids follow the order of refs, and the worktree address comes from the first ref's
        // repository only.
        val oids = refs.map { it.commit()!!.id.oid }
        val worktree = refs.first().repository.worktree
        val llmId = actionsSmartLlmModel
        val prompt = explainCommitPrompt(llmId, oids, diffs)
        val trimInfo = prompt.lastTrimInfo()

        val presentations = listOf(
          MessagePresentation.Hidden,
          MessagePresentation.ExplainCommits(
            commits = oids,
            repositoryFileAddress = Json.encodeToString(FileAddress.serializer(), worktree),
            warning = trimInfo?.let {
              // A warning is attached only when the prompt reports it was trimmed; a missing trim
              // info also leaves the warning null.
              if (trimInfo.isTrimmed) {
                ChatMessageMeta.Warning(
                  "There are too many selected commits",
                  "The explanation will only be generated for the first ${trimInfo.lengthTrimmed} characters",
                )
              }
              else {
                null
              }
            }
          ),
        )

        // If no chat UI is created, the saga ends without sending anything, and a null send
        // channel also sends nothing.
        val ui = navigateAndCreateNewChat(window, null, AiChatSource.ExplainCommit, AiChatType.Default) ?: return@saga
        ui.sendChannel?.send(AiChatCommand.New(prompt, presentations))
      }
    }
  }
}
