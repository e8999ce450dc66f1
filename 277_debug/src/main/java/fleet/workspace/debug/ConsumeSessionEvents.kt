/*
 * Flow collector that hands each emitted session state, together with the stored backend service
 * and session entity, to consumeSessionEvent.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugSessionEntity
import fleet.common.topology.Service
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugSessionState
import kotlinx.coroutines.flow.FlowCollector

internal class ConsumeSessionEvents(private val debuggerService: Service<DebugBackendApi>, private val debugSessionEntity: DebugSessionEntity) : FlowCollector<DebugSessionState> {
  /**
   * Each emit waits for consumeSessionEvent to return, so the next state is not delivered until
   * the previous one is handled.
   */
  override suspend fun emit(value: DebugSessionState) {
    consumeSessionEvent(
      event = value,
      backend = debuggerService,
      debugSessionEntity = debugSessionEntity)
  }
}
