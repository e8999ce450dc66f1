/*
 * Turns the live exclusion state of one file into document requests, sending Close each time the
 * query reports it excluded and Open otherwise.
 */
package fleet.workspace.fs

import fleet.api.FileAddress
import fleet.common.document.OpenCloseTextDocumentRequest
import fleet.common.fs.excluded
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun ProducerScope<OpenCloseTextDocumentRequest>.collectExclusionRequests(fileAddress: FileAddress) {
  query {
    excluded(fileAddress)
  }.collect { excluded ->
    send(
      if (excluded) OpenCloseTextDocumentRequest.Close(fileAddress)
      else OpenCloseTextDocumentRequest.Open(fileAddress)
    )
  }
}
