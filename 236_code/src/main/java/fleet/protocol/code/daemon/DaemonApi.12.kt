package fleet.protocol.code.daemon

import fleet.api.SymbolLocation
import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Rpc
interface DaemonApi : CodeInsightApi {

  @Serializable
  data class IdentifierHighlight(val symbolLocation: SymbolLocation,
                                 val kind: IdentifierHighlightKind)

  @Serializable
  sealed class CodeVisionElementData {
    /**
     * data stays raw JSON, so its structure is not fixed here.
     */
    @Serializable
    data class CustomGutterWidgetCodeVisionElementData(
      val kind: String,
      val data: JsonElement,
    ) : CodeVisionElementData()
  }
}
