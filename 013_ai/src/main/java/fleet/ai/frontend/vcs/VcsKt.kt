/*
 * Builds the Suggest Commit Message action and exposes commit-message generation on the gateway
 * client; the action declares the commit editor model and spinner as required data and hands its
 * behaviour to a closure built from them and the plugin scope.
 */
package fleet.ai.frontend.vcs

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import fleet.git.frontend.GitAiActionIds
import fleet.git.frontend.GitDataKeys
import fleet.git.frontend.RepositoryEntity
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.Flow
import elnovia.model.Action
import elnovia.model.buildAction

internal val logger: KLogger = KLoggers.logger {}

fun suggestCommitMessage(pluginScope: PluginScope): Action = buildAction(GitAiActionIds.SuggestCommitMessage, "Suggest Commit Message") {
  val commitEditorModelReq = required(GitDataKeys.commitEditorModel)
  val commitEditorSpinner = required(GitDataKeys.commitEditorSpinner)
  dynamic(VcsSuggestCommitMessageClosure1x1(commitEditorModelReq, commitEditorSpinner, pluginScope))
}

/**
 * Each call builds a new VcsCodeEngine around this client.
 */
suspend fun SuspendableAPIGatewayClient.generateCommitMessage(repositories: List<RepositoryEntity>): Flow<String> =
  VcsCodeEngine(this).generateCommitMessage.generate(repositories)
