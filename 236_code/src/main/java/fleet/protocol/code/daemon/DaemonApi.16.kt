package fleet.protocol.code.daemon

import fleet.api.SourceRange
import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import fleet.util.EnumSet
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {
  @Serializable
  sealed class Highlight {
    abstract val id: Long
    abstract val startOffset: Int
    abstract val endOffset: Int

    @Serializable
    data class CodeVisionInfo(
      override val id: Long,
      override val startOffset: Int,
      override val endOffset: Int,
      val codeVisionElementData: List<CodeVisionElementData>,
    ) : Highlight()

  }
}
