package fleet.common.plugins

import fleet.bundles.PluginSet
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The stored trusted plugin set, decoded from its JSON text; nothing stored yet reads as an empty
 * set.
 */
internal class TrustedPluginRepositoryWithTrustedPluginsRepositoryInvokeSuspendInlinedMapClosure2x1x1(
  private val upstream: Flow<String?>,
) : Flow<PluginSet> {
  override suspend fun collect(collector: FlowCollector<PluginSet>) {
    upstream.collect { text ->
      collector.emit(
        if (text == null) PluginSet(emptySet(), emptySet())
        else defaultJson.decodeFromString(PluginSet.serializer(), text)
      )
    }
  }
}
