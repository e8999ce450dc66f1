/*
 * Awaits one causal document request and dispatches it to the worker's save, load or move, each
 * inside its own tracing span, and returns any I/O error.
 */
package fleet.common.document

import fleet.api.IOError
import fleet.api.errorOrNull
import fleet.kernel.await
import fleet.tracing.spannedScope
import fleet.kernel.Causal
import kotlinx.coroutines.CoroutineScope

class DocumentFileWorkersConsumeWorkerChannelClosure2x1x1(private val causal: Causal<DocumentRequest>,
                                                           private val thisConsumeWorkerChannel: DocumentFileWorkerEntity) : suspend (CoroutineScope) -> IOError? {
  override suspend fun invoke(p1: CoroutineScope): IOError? {
    val request = causal.await()
    return when(val it = request) {
      is DocumentRequest.SaveRequest -> {
        spannedScope("save") {
          // The trace check avoids building the message string when tracing is off.
          if(log.isTraceEnabled) log.trace("got save request $it for file ${thisConsumeWorkerChannel.documentFile.fileAddress}")
          // The save result is returned unchanged as the closure's error value.
          val result = thisConsumeWorkerChannel.save(it.mode, it.ignoreConflicts)
          result
        }
      }
      is DocumentRequest.LoadRequest -> {
        spannedScope("load") {
          if(log.isTraceEnabled) log.trace("got load request $it for file ${thisConsumeWorkerChannel.documentFile.fileAddress}")
          thisConsumeWorkerChannel.load()
          // Loading reports no error through this path, so null is returned.
          null
        }
      }
      is DocumentRequest.MoveRequest -> {
        spannedScope("move") {
          if(log.isTraceEnabled) log.trace("got move request $it for file ${thisConsumeWorkerChannel.documentFile.fileAddress}")
          val result = thisConsumeWorkerChannel.move(it.fileAddr, it.force)
          // Only the error side of the move result is kept, so a successful move yields null.
          result.errorOrNull()
        }
      }
    }
  }
}
