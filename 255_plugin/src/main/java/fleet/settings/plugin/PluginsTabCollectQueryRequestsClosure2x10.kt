/*
 * Matches the shape of a flow catch handler: it logs the exception and emits nothing to the
 * collector.
 */
package fleet.settings.plugin

import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectQueryRequestsClosure2x10 : suspend (FlowCollector<PluginManagementState>, Throwable) -> Unit {
  override suspend fun invoke(collector: FlowCollector<PluginManagementState>, exception: Throwable) {
    Logger.logger.error(exception) { "An exception was thrown during PluginManagementState building" }
  }
}
