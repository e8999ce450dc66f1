package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.protocol.code.snippets.PlacementSnippet
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {
  @Serializable
  data class EditorHint(val text: String, val isError: Boolean) : QuickFixResponseAction()

  /**
   * finalOffset defaults to null, so payloads without that field still decode.
   */
  @Serializable
  data class RunSnippetSession(val snippet: PlacementSnippet, val finalOffset: Long? = null) : QuickFixResponseAction()

  /**
   * Carries no fields, so one shared instance serves every response.
   */
  @Serializable
  data object InvokeCompletion : QuickFixResponseAction()
}
