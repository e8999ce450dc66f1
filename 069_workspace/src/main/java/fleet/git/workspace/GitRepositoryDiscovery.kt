/*
 * Keeps repository discovery in step with workspace roots and open documents. Each workspace root
 * with a discovery service gets its own job. That job applies a change with the root and the
 * shared discovery state, then runs discovery under catching, and applies another change with the
 * exception if that fails. updateDiscovery turns results into repository and failure maps keyed by
 * worktree address on the root's host, then applies them in one shared change. Documents outside
 * every workspace root get a durable discovery job on their own host. A separate pass applies a
 * change to each repository that passes the orphan filter.
 */
package fleet.git.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.logger
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.git.common.RepositoryDiscoveryState
import fleet.git.common.RepositoryDiscoveryStatus
import fleet.git.common.SharedRepositoryEntity
import fleet.git.common.findGitHostService
import fleet.git.protocol.DiscoveryResult
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.kernel.shared
import fleet.rpc.client.durable
import fleet.util.async.catching

internal object GitRepositoryDiscovery {
  val logger: KLogger = logger<GitRepositoryDiscovery>()
}

private const val GIT_DISCOVERY_LABEL = "git_discovery_worker"

internal suspend fun discoverRepositoriesForWorkspaceRoots(
  metrics: RepositoryDiscoveryMetrics
){
  // The single RepositoryDiscoveryState is read once here and passed to every per-root job.
  val discoveryState = RepositoryDiscoveryState.single()
  each(SharedWorkspaceRootEntity).mapNotNull(GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure2)
    .launchOnEach { (workspaceRoot, hostRepositoryDiscoveryService) ->
      change(GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure3x1(workspaceRoot, discoveryState))

      // catching sends a failure of the discovery call to onFailure, which applies a change with
      // the discovery state, the root and the exception.
      catching(
        GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure3x2(hostRepositoryDiscoveryService, workspaceRoot, metrics, discoveryState)
      ).onFailure { e ->
        change(GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure3x3x1(discoveryState, workspaceRoot, e))
      }
    }
}

internal suspend fun updateDiscovery(
  workspaceRoot: SharedWorkspaceRootEntity,
  discoveryState: RepositoryDiscoveryState,
  discoveryResults: List<DiscoveryResult>,
) {
  // Every result path is paired with the workspace root's host to form an address, so all keys and
  // git dirs sit on that host.
  val target = workspaceRoot.dirAddress.hostId
  val repos = HashMap<FileAddress, FileAddress>()
  val failures = HashMap<FileAddress, RepositoryDiscoveryStatus.Failed>()
  // A later result for the same worktree overwrites an earlier one in its map; for example, two
  // Repository results for one worktree keep the second git dir. A worktree can appear in both
  // maps.
  discoveryResults.forEach {
    when (it) {
      is DiscoveryResult.Repository -> repos[FileAddress(target, it.worktree)] =
        FileAddress(target, it.gitDirPath)
      is DiscoveryResult.Failure -> failures[FileAddress(target, it.worktree)] =
        RepositoryDiscoveryStatus.Failed(it.error)
    }
  }

  GitRepositoryDiscovery.logger.info { "Discovered ${repos.size} repositories for root ${workspaceRoot.dirAddress}, got ${failures.size} failures" }
  GitRepositoryDiscovery.logger.debug {
    val reposInfo = repos.map { it.key.path.joinToString() }
    val failuresInfo = failures.map { (key, value) -> "${key.path.joinToString()}: ${value.message}" }
    "Discovered repositories: $reposInfo; \nDiscovered failures: $failuresInfo"
  }

  // Repositories and failures are applied together inside one shared change rather than one change
  // per entry.
  change {
    shared(GitRepositoryDiscoveryUpdateDiscoveryClosure5x1(discoveryState, repos, failures, workspaceRoot))
  }
}

suspend fun discoverRepositoriesForDocumentsOurOfWorkspaceRoots() {
  each(DocumentEntity).mapNotNull {
      // Documents with no file entity or no file address are dropped here.
      it to (it.documentFileEntity?.fileAddress ?: return@mapNotNull null)
    }
    .filter { (_, fileAddress) ->
      // no containing workspace root
      findWorkspaceRootEntity(fileAddress) == null
    }

    .mapNotNull { (document, addr) ->
      Triple(document, addr, findGitHostService(addr.hostId) ?: return@mapNotNull null)
    }
    .launchOnEach { (document, addr, hostRepositoryDiscoveryService) ->
      durable(
        GitRepositoryDiscoveryDiscoverRepositoriesForDocumentsOurOfWorkspaceRootsClosure5x1(hostRepositoryDiscoveryService, addr, document, addr.hostId)
      )
    }
}

suspend fun reapOrhpanedRepositories() {
  // Every repository that passes the orphan filter gets its own separate change.
  each(SharedRepositoryEntity)
    .filter(GitRepositoryDiscoveryReapOrhpanedRepositoriesClosure2)
    .collect { orphan ->
      change(GitRepositoryDiscoveryReapOrhpanedRepositoriesClosure3x1(orphan))
    }
}
