package fleet.common.plugins

import fleet.bundles.PluginRepository
import fleet.bundles.compose
import kotlinx.coroutines.flow.FlowCollector

/**
 * Resolves the received descriptors and folds the resulting repositories onto the default one.
 */
class RepositoryDescriptorCollector(val collector: FlowCollector<PluginRepository>, val defaultRepository: PluginRepository) : FlowCollector<Any?> {
  /**
   * Unresolvable descriptors are dropped; an empty list emits defaultRepository unchanged.
   * Composition runs in list order from the default.
   */
  override suspend fun emit(value: Any?) {
    @Suppress("UNCHECKED_CAST")
    collector.emit((value as List<PluginRepositoryDescriptor>)
      .mapNotNull { toPluginRepository(it, defaultRepository) }
      .fold(defaultRepository, ::compose))
  }
}
