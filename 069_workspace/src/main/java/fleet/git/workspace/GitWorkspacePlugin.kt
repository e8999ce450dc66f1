/*
 * Wires the git workspace plugin into the workspace on load. It publishes a GitLockApi
 * implementation bound to the plugin scope as a workspace service, indexes the GitFeatureProvider
 * contract, creates the shared RepositoryDiscoveryState entity and registers git reports. It then
 * starts two named workers that run discovery, orphan reaping and index refreshing as coroutines.
 */
package fleet.git.workspace

import fleet.common.topology.indexContract
import fleet.common.topology.register
import fleet.git.common.GitFeatureProvider
import fleet.git.common.registerGitReports
import fleet.git.protocol.GitLockApi
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.workspace.topology.workspaceServices
import fleet.git.common.RepositoryDiscoveryState
import fleet.kernel.plugins.worker
import fleet.kernel.shared
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal class GitWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    workspaceServices("git lock api") {
      register(GitLockApi, GitLockApiImpl(pluginScope))
    }
    indexContract(GitFeatureProvider)
    initializeGlobalEntities()
    registerGitReports()
    launchWorkers()
  }

  companion object : Plugin.Key<Unit>
}

internal fun ContributionScope.initializeGlobalEntities() {
    shared {
        // The discovery state starts with an empty, persistent status map.
        new(RepositoryDiscoveryState) {
            it[RepositoryDiscoveryState.repositoryStatusAttr] = persistentMapOf()
        }
    }
}

internal fun ContributionScope.launchWorkers() {
    this@launchWorkers.worker("watch git repositories") {
        // supervisorScope keeps a failure in one launched child from cancelling its siblings, so
        // each discovery loop runs independently.
        supervisorScope {
            // One metrics instance is created per run of this worker, stamped with the time the
            // worker body starts. Only the workspace-roots discovery receives it.
            val metrics = RepositoryDiscoveryMetrics(System.currentTimeMillis())
            launch { discoverRepositoriesForWorkspaceRoots(metrics) }
            launch {
                discoverRepositoriesForDocumentsOurOfWorkspaceRoots()
            }
            launch { reapOrhpanedRepositories() }
        }
    }

    // Index refreshing runs in its own worker, apart from discovery.
    this@launchWorkers.worker("update repository index") {
        supervisorScope {
            launch { refreshRepositoryIndex() }
        }
    }
}
