/*
 * Turns each emitted list of repository descriptors into one composed repository and forwards it
 * to the wrapped collector.
 */
package fleet.common.plugins

import fleet.bundles.PluginRepository
import fleet.bundles.compose
import kotlinx.coroutines.flow.FlowCollector

public class PluginSettingsKtRepositoriesFlowFromSettingsMap22(
    private val `$collector`: FlowCollector<PluginRepository>,
    defaultRepository: PluginRepository,
) : FlowCollector<List<PluginRepositoryDescriptor>> {
    private val defaultRepository: PluginRepository

    init {
      this.defaultRepository = defaultRepository
    }

    public override suspend fun emit(value: List<PluginRepositoryDescriptor>) {
       val repositories: MutableList<PluginRepository> = ArrayList<PluginRepository>()
       for (repo: PluginRepositoryDescriptor in value) {
         // Descriptors that toPluginRepository maps to null are dropped.
         val value_: PluginRepository? = toPluginRepository(repo, defaultRepository)
         if (value_ != null) repositories.add(value_)
       }
       // The fold starts at defaultRepository, so an empty list emits it unchanged; for [A, B] the
       // result is default.compose(A).compose(B).
       val emittedValue: PluginRepository = repositories.fold<PluginRepository, PluginRepository>(defaultRepository, { x: PluginRepository, y: PluginRepository ->
           x.compose(y)
          })
       // One downstream emission per upstream list.
       `$collector`.emit(emittedValue)
       return 
    }
}
