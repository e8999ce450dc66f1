/*
 * Reactively watches shared repositories and, for each one whose serving host has the
 * auto-refresh-index setting enabled and whose worktree host has a git host service, launches a
 * durable job that gets that service and repository.
 */
package fleet.git.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.logger
import fleet.common.fs.fsService
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.servingHostId
import fleet.git.common.GitSettings
import fleet.git.common.SharedRepositoryEntity
import fleet.git.common.findGitHostService
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.rpc.client.durable

internal object GitIndexWatcher {
  val logger: KLogger = logger<GitIndexWatcher>()
}

/**
 * A repository with no fs service for its worktree counts as auto-refresh off, and each surviving
 * repository and service pair gets its own launched job.
 */
suspend fun refreshRepositoryIndex() {
  // only repositories whose host has auto-refresh enabled and a git host service available
  each(SharedRepositoryEntity).filter { repository ->
    fsService(repository.worktree)?.let { fsService ->
      querySettingKeyOnHost(fsService.servingHostId, GitSettings.autoRefreshIndex)
    } ?: false
  }.mapNotNull { repository ->
    findGitHostService(repository.worktree.hostId)?.let { gitHostService -> repository to gitHostService }
  }.launchOnEach { (repositoryEntity, gitHostService) ->
    durable(GitIndexWatcherRefreshRepositoryIndexClosure4x1(gitHostService, repositoryEntity))
  }
}
