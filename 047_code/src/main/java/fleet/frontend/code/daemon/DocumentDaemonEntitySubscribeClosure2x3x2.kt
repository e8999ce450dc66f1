/*
 * Keeps a document's daemon subscription alive. Before each attempt it re-applies any cached
 * batches and novelty, then collects daemon statuses, fetching results on UPDATE and clearing
 * finished on ANALYZING. When the subscription flow completes it logs a warning, waits a second
 * and tries again. After repeated drops it marks the entity finished with an error and stops.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.fullPresentableName
import fleet.kernel.change
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonStatus
import fleet.util.async.chunkedByTimeout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flatMapConcat

internal class DocumentDaemonEntitySubscribeClosure2x3x2(
  private val documentDaemonEntity: DocumentDaemonEntity,
  private val daemonService: DaemonApi,
  private val document: DocumentEntity,
  private val daemonServiceProvider: ServiceProviderEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Counts ended subscriptions across the whole loop.
    var retries = 0

    while (true) {
      // A non-null cached novelty implies the cached batches are set too, since they are read with
      // !!; both are re-applied before every subscription attempt.
      if (documentDaemonEntity.cachedNoveltyToApply != null) {
        val batches = documentDaemonEntity.cachedBatchesToApply!!
        val cachedNovelty = documentDaemonEntity.cachedNoveltyToApply!!
        DocumentDaemonEntity.logger.debug { "Re-applying cached batch of size ${batches.size}" }
        applyBatchesAndNovelty(
          documentDaemonEntity,
          batches,
          cachedNovelty
        )
      }
      // Notifications are chunked with a 300 timeout and flattened back to single statuses in
      // order by flatMapConcat. collect returns only when this flow completes.
      daemonService.subscribeToDaemon(document.uid)
        .chunkedByTimeout(300)
        .flatMapConcat(DocumentDaemonEntitySubscribeClosure2x3x2x2())
        .collect { daemonStatus ->
          val logger = DocumentDaemonEntity.logger
          if (logger.isTraceEnabled) {
            logger.trace("DaemonSub: Notification $daemonStatus. From ${daemonServiceProvider.fullPresentableName}")
          }
          // Statuses other than UPDATE and ANALYZING are ignored.
          when (daemonStatus) {
            DaemonStatus.UPDATE -> {
              fetchAnalysisResults(documentDaemonEntity)
            }

            DaemonStatus.ANALYZING -> {
              change { documentDaemonEntity.finished = false }
            }
          }
        }
      val logger = DocumentDaemonEntity.logger
      if (logger.isWarnEnabled) {
        logger.warn("Subscription to daemon ended abruptly for ${document.documentFileEntity?.fileAddress}")
      }
      delay(1000)
      // Give up and report an error once the subscription has dropped too many times
      if (retries++ > 3) {
        // Setting finished with an error message records the failure before the loop exits.
        change {
          documentDaemonEntity.finished = true
          documentDaemonEntity.error = "Smart Mode subscription could not be established for this file"
        }
        break
      }
    }
  }
}
