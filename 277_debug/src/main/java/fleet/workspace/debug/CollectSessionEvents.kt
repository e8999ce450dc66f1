/*
 * Passes every session state emitted by a flow to the event consumer for one session and backend.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugSessionEntity
import fleet.common.topology.Service
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugSessionState
import kotlinx.coroutines.flow.Flow

internal suspend fun collectSessionEvents(eventsFlow: Flow<DebugSessionState>,
                                           debuggerService: Service<DebugBackendApi>,
                                          debugSessionEntity: DebugSessionEntity) {
  // Suspends until the flow completes or fails, handling each state in emission order, one at a
  // time.
  eventsFlow.collect(ConsumeSessionEvents(debuggerService, debugSessionEntity))
}
