package fleet.common.document

import fleet.api.IOError
import fleet.kernel.Causal
import kotlinx.coroutines.coroutineScope

/** Runs the save, load or move that [request] asks of [worker]; returns the error it ended with, or null. */
internal suspend fun handleRequest(request: Causal<DocumentRequest>, worker: DocumentFileWorkerEntity): IOError? =
  coroutineScope { DocumentFileWorkersConsumeWorkerChannelClosure2x1x1(request, worker)(this) }
