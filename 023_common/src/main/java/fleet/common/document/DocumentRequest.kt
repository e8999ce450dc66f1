/*
 * Describes save, load and move requests for a document; each carries a deferred result, an
 * IOError or null, that callers suspend on until it completes.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import kotlinx.coroutines.CompletableDeferred

sealed class DocumentRequest {
  internal val result = CompletableDeferred<IOError?>()
  suspend fun await() {
    result.await()
  }

  /**
   * Unlike await, join does not rethrow if the result completed exceptionally.
   */
  suspend fun join() {
    result.join()
  }

  data class SaveRequest(val mode: OpenMode, val ignoreConflicts: Boolean) : DocumentRequest()
  class LoadRequest : DocumentRequest()
  data class MoveRequest(val fileAddr: FileAddress, val force: Boolean) : DocumentRequest()
}
