/*
 * Builds the "Explain Commit" action and the Git post-update hook that generates an update summary
 * with AI. The action takes the current window and selected commits and hands them, with the
 * plugin scope, to a closure that decides its behaviour. generateUpdateSummary runs in a saga on
 * the plugin scope. It first obtains the cloud configuration, then either runs the summary closure
 * under that configuration or records the authentication error in a change.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.git.frontend.GitAiActionIds
import fleet.git.frontend.GitDataKeys
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.gitPostUpdateHandler
import fleet.git.protocol.GitRef
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLoggers
import elnovia.model.Action
import elnovia.model.buildAction

internal val logger = KLoggers.logger()

/**
 * Both inputs are declared as required and passed to the dynamic closure along with the plugin
 * scope.
 */
fun explainCommit(pluginScope: PluginScope): Action = buildAction(GitAiActionIds.ExplainCommit, "Explain Commit") {
    val windowReq = required(FleetDataKeys.window)
    val refsReq = required(GitDataKeys.commits)
    dynamic(ExplainCommitActionExplainCommitClosure1x1(windowReq, refsReq, pluginScope))
}

/**
 * Git diff flags: produce the smallest diff and ignore all whitespace changes.
 */
internal val VcsAiExplainCommitMessageDefaultGitArgs = listOf(
  "--minimal",
  "--ignore-all-space"
)

internal fun generateUpdateSummary(pluginScope: PluginScope,
                                   repository: RepositoryEntity,
                                   ref: GitRef.Diff) {
  // Returns before starting any saga when no window is focused.
  val window = lastFocusedWindowOrNull() ?: return
  pluginScope.saga {
    when (val cloudConfiguration = obtainGrazieCloudConfiguration()) {
      is Result.Ok -> withActiveGrazieConfiguration(cloudConfiguration.value,
                                                    ExplainCommitActionGenerateUpdateSummaryClosure1x1(repository, window, ref))
      is Result.Error -> {
        // On failure the error result goes to a closure that runs inside a database change.
        change(ExplainCommitActionGenerateUpdateSummaryConfigurationClosure1x1(cloudConfiguration))
      }
    }
  }
}

fun ContributionScope.registerUpdateSummaryProvider(pluginScope: PluginScope) {
  gitPostUpdateHandler(ExplainCommitActionRegisterUpdateSummaryProviderClosure(pluginScope))
}
