/*
 * Suspend block that fetches the non-optional reverse dependencies of one backend plugin and
 * writes them to one state cell. It then writes the frontend plugins that depend on that set to a
 * second cell. The dependency cell is cleared before the call, so it reads empty while the request
 * runs.
 */
package fleet.plugins.devkit.frontend

import java.util.concurrent.CancellationException
import fleet.bundles.PluginName
import fleet.kernel.withEntities
import fleet.plugins.smartMode.common.BackendPluginsService
import fleet.plugins.smartMode.common.getBackendKind
import fleet.plugins.smartMode.protocol.BackendPluginDependency
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

internal class HealthCheckTabEntityBackendPluginsServiceViewClosure1x2x1x1(
  private val pluginsService: BackendPluginsService,
  private val healthCheckTab: HealthCheckTabEntity,
  private val backendDependenciesListState: StateCell<List<BackendPluginDependency>>,
  private val plugin: BackendPluginInfo,
  private val dependentFleetPluginsListState: StateCell<List<PluginName>>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withEntities(pluginsService, healthCheckTab) {
      // Any failure other than cancellation falls back to an empty dependency list
      val dependencies = try {
        backendDependenciesListState.update { emptyList() }
        diagnosticsRpcCall(pluginsService) { it.getPluginNonOptionalReverseDependencies(plugin.id) }
      }
      catch (t: Throwable) {
        // Cancellation is rethrown so the coroutine stops rather than showing an empty list.
        if (t is CancellationException) throw t
        emptyList()
      }

      backendDependenciesListState.update { dependencies }

      // The plugin itself leads the id list, so plugin A with dependencies B and C gives [A, B,
      // C].
      val pluginDependencies = listOf(plugin.id) + dependencies.map { it.id }
      // With no backend kind the block ends, and the dependent-plugins cell keeps its earlier
      // value.
      val kind = pluginsService.getBackendKind() ?: return@withEntities
      val dependentPlugins = findDependentPlugins(kind, pluginDependencies)
      dependentFleetPluginsListState.update { dependentPlugins }
    }
  }
}
