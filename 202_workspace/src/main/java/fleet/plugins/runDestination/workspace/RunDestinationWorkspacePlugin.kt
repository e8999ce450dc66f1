/*
 * Keeps the run destinations available to each run configuration in shared state up to date, and
 * registers a second worker that handles destination installs. The first worker reacts to every
 * RunConfigEntity and builds query data only when a provider and a context can be resolved. For
 * each such config it launches a durable collection of that provider's destinations, and each
 * emitted list is written back in one shared change.
 */
package fleet.plugins.runDestination.workspace

import com.jetbrains.rhizomedb.entity

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.kernel.shared
import fleet.plugins.runDestination.common.api.findAvailableRunConfigDestinations
import fleet.plugins.runDestination.common.api.findRunDestinationContext
import fleet.plugins.runDestination.common.api.getDestinationNavigationKey
import fleet.plugins.runDestination.common.api.updateAvailableRunDestination
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.rpc.client.durable

import kotlinx.collections.immutable.toPersistentList

class RunDestinationWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = RunDestinationWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    worker("collect run destinations") {
      // For every run config with a known provider and a resolvable context, collect its run destinations
      val runConfigs = each<RunConfigEntity>()
      runConfigs.mapNotNull { runConfig ->
        val runDestinationProviderType = (entity(RunDestinationProviderEntity.typeAttr, runConfig.type)
                                          ?: return@mapNotNull null)
        val projectRootEntity = runConfig.guessProjectRoot() ?: return@mapNotNull null
        // runCatching turns any exception during context resolution into a skip, so one bad config
        // does not fail the whole worker.
        val context = runCatching { runConfig.findRunDestinationContext(projectRootEntity) }.getOrNull()
                      ?: return@mapNotNull null
        RunConfigQueryData(runConfig.getDestinationNavigationKey(), runConfig, runDestinationProviderType.provider, context)
      }.launchOnEach { (_, executeConfig, destinationProvider, context) ->
        durable {
          destinationProvider.getDestinations(context).collect { runDestinations: List<RunDestination> ->
            val runDestinationsImmutable = runDestinations.toPersistentList()
            change {
              shared {
                // This reads the previous set before updateAvailableRunDestination replaces it, so
                // that the difference passed below holds only newly appeared destinations. With a
                // previous set of {A, B} and a new list [A, B, C], only [C] is passed. On the
                // first emission, null becomes an empty set, so every destination counts as new.
                val lastRunConfigDestinations = executeConfig.findAvailableRunConfigDestinations() ?: setOf()
                updateAvailableRunDestination(executeConfig, runDestinationsImmutable)
                preselectRunDestinations(executeConfig, runDestinationsImmutable)
                overwriteRunDestinationWithHighestPriority(executeConfig, runDestinationsImmutable - lastRunConfigDestinations)
              }
            }
          }
        }
      }
    }

    // The body of this worker is the RunDestinationWorkspacePluginLoadClosure2 object.
    worker("install run destinations", RunDestinationWorkspacePluginLoadClosure2())
  }
}
