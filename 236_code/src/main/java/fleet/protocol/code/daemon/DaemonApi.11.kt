package fleet.protocol.code.daemon

import fleet.api.LocationInFile
import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import fleet.util.UID
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi: CodeInsightApi {

  @Serializable
  data class CopyToClipboard(val content: String): QuickFixResponseAction()

  /**
   * Each field must be serializable to cross the RPC boundary.
   */
  @Serializable
  data class ResolveDelayedAction(
    val resolveActionUID: UID,
    val triggerLocation: LocationInFile,
    val locationsToSave: List<LocationInFile>
  ): QuickFixResponseAction()


  /**
   * How an identifier occurrence is highlighted.
   */
  @Serializable
  enum class IdentifierHighlightKind {
    /**
     * Serialized by constant name, so renaming a value breaks peers that still use the old name.
     */
    READ,
    WRITE,
    TEXT
  }
}
