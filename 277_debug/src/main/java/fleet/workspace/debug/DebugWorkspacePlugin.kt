/*
 * Connects debugging to the workspace. On load, it registers an XDebugWorkspaceApi under the
 * "debug" workspace services and starts a set of workers. Workers that need the plugin scope are
 * wrapped in lambdas that capture it, and the rest are passed as function references or objects.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugWorkspaceApi
import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.workspace.topology.workspaceServices

@Suppress("UnstableApiUsage")
class DebugWorkspacePlugin : Plugin<Unit> {
  /**
   * The companion object is itself the key, so every instance reports the same singleton key.
   */
  override val key: Plugin.Key<Unit> = DebugWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    workspaceServices("debug") {
      register(DebugWorkspaceApi, XDebugWorkspaceApi(pluginScope))
    }

    worker {
      breakpointsToBackendWorker(pluginScope)
    }

    worker(::breakpointEntityToBreakpointAnchorEntityWorker)
    worker(::updateBreakpointStateWorker)
    worker(::syncBreakpointStateWithDebugServicesWorker)
    worker(::debugAvailabilityWorker)

    // Each time this lambda runs, it builds a fresh Closure7 from the captured plugin scope and
    // invokes it with the worker's receiver.
    worker {
      DebugWorkspacePluginLoadClosure7(pluginScope).invoke(this)
    }
    worker(DebugWorkspacePluginLoadClosure8)
    worker(DebugWorkspacePluginLoadClosure9)

    worker(::fetchBoundDebugWatchEntities)
    worker {
      syncWatchEntities(pluginScope)
    }
    worker(::fetchDebugVariableEntityFetchActionEntities)
    worker(::fetchDebugVariableEntityActionEntities)
    worker(::fetchVariableChildren)
    worker(::fetchVariables)
    worker(::fetchVariablesUpdates)
    worker(::applyVariableUpdates)

    worker(::deleteObsoleteDebugSessions)
  }

  companion object : Plugin.Key<Unit>
}
