package fleet.git.workspace

import fleet.git.common.RepositoryDiscoveryState
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.shared
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal fun ContributionScope.initializeGlobalEntities() {
    shared {
        new(RepositoryDiscoveryState) {
            // The status map starts empty, so readers see no repositories until discovery fills
            // it.
            it[RepositoryDiscoveryState.repositoryStatusAttr] = persistentMapOf()
        }
    }
}

internal fun ContributionScope.launchWorkers() {
    this@launchWorkers.worker("watch git repositories") {
        // supervisorScope keeps one failing discovery or reaper coroutine from cancelling its
        // siblings; the worker ends only when all three complete.
        supervisorScope {
            // Metrics capture the start time once, before discovery is launched.
            val metrics = RepositoryDiscoveryMetrics(System.currentTimeMillis())
            launch { discoverRepositoriesForWorkspaceRoots(metrics) }
            launch {
                discoverRepositoriesForDocumentsOurOfWorkspaceRoots()
            }
            launch { reapOrhpanedRepositories() }
        }
    }

    this@launchWorkers.worker("update repository index") {
        supervisorScope {
            launch { refreshRepositoryIndex() }
        }
    }
}
