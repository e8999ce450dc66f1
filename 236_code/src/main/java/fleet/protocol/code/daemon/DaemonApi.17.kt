package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {
    @Serializable
    sealed class Highlight {
        @Serializable
        data class InlayHint(
            override val id: Long,
            override val startOffset: Int,
            override val endOffset: Int,
            val label: String,
            val tooltip: String?,
            val kind: InlayKind)
          : Highlight()
    }
}
