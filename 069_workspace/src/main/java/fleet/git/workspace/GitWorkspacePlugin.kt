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

internal class GitWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // The lock API is registered as a workspace service before the other steps run.
    workspaceServices("git lock api") {
      register(GitLockApi, GitLockApiImpl(pluginScope))
    }
    indexContract(GitFeatureProvider)
    initializeGlobalEntities()
    registerGitReports()
    // Workers are launched last, after the contract index, global entities and reports have been
    // set up.
    launchWorkers()
  }

  companion object : Plugin.Key<Unit>
}
