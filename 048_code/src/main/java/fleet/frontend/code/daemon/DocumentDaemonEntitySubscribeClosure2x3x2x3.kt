/*
 * Collector for daemon status notifications. Each value is first trace-logged with the provider's
 * full presentable name. UPDATE then makes the entity fetch analysis results, and ANALYZING sets
 * its finished flag to false inside a change block. Any other status is only logged.
 */
package fleet.frontend.code.daemon

import fleet.common.topology.ServiceProvider2
import fleet.common.topology.getFullPresentableName
import fleet.kernel.change
import fleet.protocol.code.daemon.DaemonStatus
import kotlinx.coroutines.flow.FlowCollector

internal class DocumentDaemonEntitySubscribeClosure2x3x2x3(
  private val documentDaemonEntity: DocumentDaemonEntity,
  private val daemonServiceProvider: ServiceProvider2,
) : FlowCollector<DaemonStatus> {

  override suspend fun emit(value: DaemonStatus) {
    val daemonStatus = value
    DocumentDaemonEntity.logger.trace {
      "DaemonSub: Notification $daemonStatus. From ${daemonServiceProvider.getFullPresentableName()}"
    }
    when (daemonStatus) {
      DaemonStatus.UPDATE -> documentDaemonEntity.fetchAnalysisResults()
      DaemonStatus.ANALYZING -> change {
        documentDaemonEntity[DocumentDaemonEntity.finishedAttr] = false
      }
    }
  }
}
