package fleet.protocol.code.daemon

import fleet.api.Location
import fleet.api.SourceRange
import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {
  @Serializable
  data class NavigateAction(val navigationTarget: Location) : QuickFixResponseAction()

  @Serializable
  data class SetCaretSelection(val caretPosition: SourceRange) : QuickFixResponseAction()

  /**
   * Command arguments are carried only as strings.
   */
  @Serializable
  data class LspCommandAction(
    val command: String,
    val arguments: List<String>,
  ) : QuickFixResponseAction()
}
