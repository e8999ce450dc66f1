/*
 * Adapts one debugger's stream of attach info into process items. Each value is wrapped in arrival
 * order and tagged with that debugger.
 */
package fleet.frontend.debug

import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.ProcessAttachInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AttachDebugToProcessGotoProviderSearchInvokeSuspendInlinedMapClosure2x1x2x1x2x1x1(private val flow: Flow<ProcessAttachInfo>, private val debugger: DebuggerId) : Flow<AttachToProcessGotoItem.ProcessItem> {
  public override suspend fun collect(collector: FlowCollector<AttachToProcessGotoItem.ProcessItem>): Unit {
    // The source is collected only when this flow is collected.
    flow.collect { processAttachInfo ->
      collector.emit(AttachToProcessGotoItem.ProcessItem(debugger, processAttachInfo))
    }
  }
}
