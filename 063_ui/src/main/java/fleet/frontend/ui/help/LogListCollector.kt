package fleet.frontend.ui.help

import fleet.api.workspace.LogCollector
import fleet.api.workspace.LogCollectorMeta
import fleet.common.topology.Service
import fleet.common.topology.meta
import kotlinx.coroutines.flow.FlowCollector

// Maps each remote log of the service to a CollectedLog and passes it downstream
internal class LogListCollector(
  private val collector: FlowCollector<CollectedLog>,
  private val service: Service<LogCollector>,
) : FlowCollector<LogCollector.RemoteLog> {
  /**
   * Casts assume the service's meta is a LogCollectorMeta and its api a LogCollector; otherwise
   * emit throws ClassCastException.
   */
  override suspend fun emit(value: LogCollector.RemoteLog) {
    collector.emit(CollectedLog(
      value,
      (service.meta as LogCollectorMeta).componentName,
      service.api as LogCollector,
      service.provider.endpoint.runningOnHostId))
  }
}
