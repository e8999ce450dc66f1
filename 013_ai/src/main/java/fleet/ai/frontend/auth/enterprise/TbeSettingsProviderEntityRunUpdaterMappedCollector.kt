package fleet.ai.frontend.auth.enterprise

import fleet.api.FsEvent
import fleet.common.topology.Host
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each file event to the settings read from the file and passes on only the settings that
 * could be read and parsed; values that are not file events are skipped.
 */
internal class TbeSettingsProviderEntityRunUpdaterMappedCollector(
  private val collector: FlowCollector<TbeSettings>,
  private val localHost: Host,
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    val event = value as? FsEvent ?: return
    SettingsMapCollector(FlowCollector { settings -> if (settings != null) collector.emit(settings) }, localHost).emit(event)
  }
}
