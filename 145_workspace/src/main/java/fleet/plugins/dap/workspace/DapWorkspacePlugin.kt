package fleet.plugins.dap.workspace

import fleet.api.ProjectRootsHookApi
import fleet.common.currentWorkspaceOrDie
import fleet.common.settings.querySettingsKey
import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.contribute
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.kernel.waitFor
import fleet.plugins.dap.common.DapSettings
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.debug.DebugBackendApi
import fleet.workspace.topology.workspaceServices

class DapWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> get() = DapWorkspacePlugin
  override fun ContributionScope.load(pluginScope: PluginScope) {
    // The user's settings file is the workspace host's settings here, and settings files are parsed by workers after
    // the plugins load: the setting is awaited, and until it reads true no services are registered and no worker starts.
    worker {
      waitFor { querySettingsKey(DapSettings.dapSupportEnabled, currentWorkspaceOrDie().workspaceHostId) }
      pluginScope.contribute { contributeDapSupport(pluginScope) }
    }
  }

  private fun ContributionScope.contributeDapSupport(pluginScope: PluginScope) {
    val projectRootsHookApi = DapProjectRootsHookApi()
    val dapDebugBackend = DapDebugBackendService(pluginScope)
    // The completion API shares the same backend instance registered as the debug backend.
    workspaceServices("Debug Adapter Protocol") {
      register(DebugBackendApi, dapDebugBackend)
      register(ProjectRootsHookApi, projectRootsHookApi)
      register(CompletionApi, DapCompletionApi(dapDebugBackend))
    }
    worker {
      // Collects the distinct project-root tag labels of all DAP debuggers; each new value
      // recomputes root statuses.
      query {
        getDapDebuggers().flatMap {
          it.projectRootTagLabels
        }.distinct()
      }.asValuesFlow().collect {
        projectRootsHookApi.updateProjectTypes(it)
      }
    }
  }

  companion object : Plugin.Key<Unit>
}
