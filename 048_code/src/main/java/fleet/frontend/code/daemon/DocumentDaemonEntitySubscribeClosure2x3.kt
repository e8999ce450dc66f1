/*
 * Keeps a document subscribed to its daemon stream while the durable block runs. Each pass first
 * re-applies any cached batches and novelty, then collects the stream grouped by a 300 timeout.
 * Once the stream has ended too often, it records a change and stops.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import fleet.common.topology.ServiceProvider2
import fleet.kernel.change
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.client.durable
import fleet.util.async.chunkedByTimeout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.launch

internal class DocumentDaemonEntitySubscribeClosure2x3(
  private val documentDaemonEntity: DocumentDaemonEntity,
  private val daemonService: DaemonApi,
  private val daemonServiceProvider: ServiceProvider2,
) : suspend (CoroutineScope, DocumentEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, document: DocumentEntity) {
    // Started before the durable loop, so it runs alongside the subscription in the caller's
    // scope.
    scope.launch(block = DocumentDaemonEntitySubscribeClosure2x3x1(documentDaemonEntity))
    durable {
      var retries = 0
      // Resubscribes whenever the daemon stream ends, giving up after a few attempts.
      while (true) {
        // Cached state is re-applied before every resubscribe. The !! on batches relies on them
        // being set whenever the novelty is.
        if (documentDaemonEntity.cachedNoveltyToApply != null) {
          val batches = documentDaemonEntity.cachedBatchesToApply!!
          val cachedNovelty = documentDaemonEntity.cachedNoveltyToApply!!
          DocumentDaemonEntity.logger.debug { "Re-applying cached batch of size ${batches.size}" }
          applyBatchesAndNovelty(documentDaemonEntity, batches, cachedNovelty)
        }
        // A null flow skips collection and counts as an ended subscription, the same as a stream
        // that completes.
        daemonService.subscribeToDaemon(document.uid)
          ?.chunkedByTimeout(300)
          ?.flatMapConcat(DocumentDaemonEntitySubscribeClosure2x3x2x2())
          ?.collect(DocumentDaemonEntitySubscribeClosure2x3x2x3(documentDaemonEntity, daemonServiceProvider))
        DocumentDaemonEntity.logger.warn { "Subscription to daemon ended abruptly for ${document.getDocumentFileEntity()?.fileAddress}" }
        delay(1000)
        // The postfix increment compares the old value, so endings one to four (0..3) retry. On
        // the fifth ending, 4 > 3 records the change and leaves the loop.
        if (retries++ > 3) {
          change(DocumentDaemonEntitySubscribeClosure2x3x2x5(documentDaemonEntity))
          break
        }
      }
    }
  }
}
