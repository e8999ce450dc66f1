/*
 * Runs the frontend's background Git work. watchGit registers two workers, and each runs its
 * closure inside a supervisorScope, so a failing child does not cancel its siblings. The other
 * functions start from database queries over SharedRepositoryEntity, RepositoryEntity or
 * GitStatusUpdater. For each match they launch a coroutine that builds per-repository state in a
 * change block and then runs long-lived work. All of them log through the shared GitWatcher
 * logger.
 */
package fleet.git.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.api.name
import fleet.frontend.document.querySettingsKey
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitHostApi
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.rpc.client.durable
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.supervisorScope

internal object GitWatcher {
  val logger: KLogger = KLoggers.logger(GitWatcher::class)
}

fun ContributionScope.watchGit(pluginScope: PluginScope) {
  // The two workers are independent, so command execution and watching are supervised separately.
  worker("execute git commands") { supervisorScope(GitWatcherWatchGitClosure1x1(pluginScope)) }
  worker("watch git") { supervisorScope(GitWatcherWatchGitClosure2x1(pluginScope)) }
}

internal suspend fun createRepositoryEntity() {
  // A RepositoryEntity is created only when HEAD resolves. If it does not, the failure is only
  // logged and that shared repository gets no entity.
  each(SharedRepositoryEntity).launchOnEach { shared ->
    val headRef = resolveHead(shared.worktree)
    if (headRef != null) {
      change(GitWatcherCreateRepositoryEntityClosure2x1(shared, headRef))
    }
    else {
      GitWatcher.logger.error { "Failed to resolve HEAD for a repository at ${shared.worktree}" }
    }
  }
}

internal suspend fun launchRepositoryStatusActor(pluginScope: PluginScope) {
  each(RepositoryEntity).launchOnEach { repository ->
    val state = change(GitWatcherLaunchRepositoryStatusActorActorClosure2x1(repository))
    state.run(pluginScope)
  }
}

internal suspend fun watchRepositoriesStatus() {
  each(GitStatusUpdater)
    .mapNotNull(GitWatcherWatchRepositoriesStatusClosure2)
    .mapNotNull(GitWatcherWatchRepositoriesStatusClosure3)
    .launchOnEach { (state, host, projectId) ->
      GitWatcher.logger.info { "Subscribe to git status for [${state.repository.worktree}]" }
      // The triple is destructured from the two mapNotNull steps, so only updaters that pass both
      // steps get a status subscription.
      durable(GitWatcherWatchRepositoriesStatusClosure4x2(host, projectId, state))
    }
}

internal suspend fun autoFetch(pluginScope: PluginScope) {
  each(RepositoryEntity).launchOnEach { repository ->
    // give the repository some time to settle before the first fetch
    delay(15.toDuration(DurationUnit.SECONDS))
    while (true) {
      // Both settings are read again on every pass, so a changed interval or toggle takes effect
      // on the next cycle.
      val interval = querySettingsKey(GitSettingsKeys.fetchInterval, null).toDuration(DurationUnit.MINUTES)
      if (querySettingsKey(GitSettingsKeys.autoFetch, null)) {
        // fetch all distinct remotes concurrently, then report the failed ones
        repository.remotes
          .map { it.name }
          .distinct()
          .associateWith { remoteName -> pluginScope.async(block = GitWatcherAutoFetchResultsClosure2x1(repository, remoteName)) }
          .forEach { (remoteName, result) ->
            val output = result.await()
            // A null output also counts as a failure, because null is not equal to 0.
            if (output?.exitCode != 0) {
              GitWatcher.logger.warn { "Failed to fetch remote '$remoteName' for ${repository.worktree.name}: ${output?.combinedOutput()}, will retry in $interval minutes" }
            }
          }
      }
      // The loop waits even when auto-fetch is off, so the toggle is checked once per interval.
      delay(interval)
    }
  }
}

internal suspend fun watchAuthors() {
  // Only repositories that pass the filter and then yield a host API get an authors subscription.
  each(RepositoryEntity)
    .filter(GitWatcherWatchAuthorsClosure2)
    .mapNotNull(GitWatcherWatchAuthorsClosure3)
    .launchOnEach { (repository: RepositoryEntity, api: GitHostApi) ->
      durable(GitWatcherWatchAuthorsClosure4x1(repository, api))
    }
}

internal suspend fun watchBranches() {
  each(RepositoryEntity).mapNotNull(GitWatcherWatchBranchesClosure2).launchOnEach { (repository, api) ->
    val holder = change(GitWatcherWatchBranchesHolderClosure3x1(repository))
    durable(GitWatcherWatchBranchesClosure3x1(api, repository, holder))
  }
}

internal suspend fun updateAmendState() {
  each(RepositoryEntity)
    .mapNotNull(GitWatcherUpdateAmendStateClosure2)
    .launchOnEach { (repository, commitSettings) ->
      change(GitWatcherUpdateAmendStateStateClosure3x1(repository, commitSettings))?.let { state ->
        withGitRetrying(state.repository, "load changes to amend", GitWatcherUpdateAmendStateClosure3x1(repository, state))
      }
    }
}
