/*
 * Stores each variable update received from a flow as a new update entity linked to the
 * suspension, one change call per emitted value.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.DebugVariableUpdateEntity
import fleet.kernel.change
import fleet.protocol.debug.DebugVariableUpdate
import kotlinx.coroutines.flow.FlowCollector

internal class VariableUpdateCollector(private val suspension: DebugSuspensionEntity) : FlowCollector<DebugVariableUpdate> {
  override suspend fun emit(value: DebugVariableUpdate) {
    change {
      DebugVariableUpdateEntity(value, suspension)
    }
  }
}
