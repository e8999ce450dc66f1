/*
 * Suspending task that asks the backend plugins service for one plugin's non-optional reverse
 * dependencies and publishes them to the backend dependency cell. It then finds the Fleet plugins
 * that depend on that plugin or on any of those dependencies, and publishes them to the second
 * cell. All work runs inside withEntities over the service provider and the health-check tab.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.bundles.PluginName
import fleet.common.topology.Service
import fleet.kernel.withEntities
import fleet.plugins.smartMode.common.getBackendKind
import fleet.plugins.smartMode.protocol.BackendPluginDependency
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

internal class BackendPluginsServiceViewBackendPluginsServiceViewClosure1x2x1x1(
  val pluginsService: Service<BackendPluginsApi>,
  val healthCheckTab: HealthCheckTabEntity,
  val backendDependenciesListState: StateCell<List<BackendPluginDependency>>,
  val plugin: BackendPluginInfo,
  val dependentFleetPluginsListState: StateCell<List<PluginName>>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withEntities(pluginsService.provider, healthCheckTab) {
      val dependencies = try {
        // The list is cleared first, so a slow or failed call never leaves the previous plugin's
        // dependencies on display.
        backendDependenciesListState.update { emptyList() }
        pluginsService.diagnosticsRpcCall { it.getPluginNonOptionalReverseDependencies(plugin.id) }
      }
      catch (ce: CancellationException) {
        // Cancellation is rethrown so a cancelled scope stops here and is not caught below as an
        // ordinary failure.
        throw ce
      }
      catch (t: Throwable) {
        // any other failure leaves the dependency list empty
        emptyList()
      }

      backendDependenciesListState.update { dependencies }

      // For example, plugin A whose dependents are B and C yields [A, B, C].
      val realPluginList = (listOf(plugin.id) + dependencies.map { it.id })

      // If there is no backend kind, the task returns early and the dependent Fleet plugin cell
      // keeps its previous value.
      val backendKind = pluginsService.getBackendKind() ?: return@withEntities

      val dependantFleetPlugins = findDependentPlugins(backendKind, realPluginList)

      dependentFleetPluginsListState.update { dependantFleetPlugins }
    }
  }
}
