/*
 * Exposes the shared MutableStateFlow of DebugConnectionState as a read-only StateFlow, so
 * collectors see each state change but cannot write to it.
 */
package fleet.plugins.devkit.frontend

import fleet.rpc.core.DebugConnectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class HealthCheckTabEntityClientConnectionViewDebugStateClosure1x1x1(private val disconnector: MutableStateFlow<DebugConnectionState>) : suspend () -> Flow<DebugConnectionState> {
  override suspend fun invoke(): Flow<DebugConnectionState> = disconnector.asStateFlow()
}
