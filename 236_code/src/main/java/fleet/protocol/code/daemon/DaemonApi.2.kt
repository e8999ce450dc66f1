package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {

  // One update of the highlights: those newly added and those removed.
  @Serializable
  data class HighlightBatch(
    val added: List<Highlight>,
    val removed: List<RemovedHighlight>,
  )
}
