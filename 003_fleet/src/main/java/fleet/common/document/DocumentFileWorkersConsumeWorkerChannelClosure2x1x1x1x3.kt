package fleet.common.document

import fleet.api.IOError
import fleet.api.errorOrNull
import kotlinx.coroutines.CoroutineScope

// Moves the worker's document file as requested and returns the resulting error, if any.
internal class DocumentFileWorkersConsumeWorkerChannelClosure2x1x1x1x3(
  private val entity: DocumentFileWorkerEntity,
  private val request: DocumentRequest,
) : suspend (CoroutineScope) -> IOError? {
  override suspend fun invoke(scope: CoroutineScope): IOError? {
    DocumentFileWorkersLogClosure2().trace { "got move request $request for file ${entity.documentFile.fileAddress}" }
    // Unchecked cast: a request that is not a MoveRequest throws ClassCastException here instead
    // of yielding an IOError.
    val moveRequest = request as DocumentRequest.MoveRequest
    // Success collapses to null, so a null result means the move completed.
    return entity.move(moveRequest.fileAddr, moveRequest.force).errorOrNull()
  }
}
