package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.api.codeinsight.ProtocolIcon
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
public interface DaemonApi : CodeInsightApi {

  public suspend fun getQuickFixesForMountedFile(
    fileNavCode: NavigationCode,
    sourceLocation: TShowHighlightRequestSourceLocation,
    caretOffset: Int,
    shouldKeepInspectionUpToDate: Boolean,
  ): QuickFixResponse?

  @Serializable
  enum class QuickFixType {
    Intention, InspectionFix, ErrorFix
  }

  /**
   * Each fix may hold its own nested QuickFixResponse, so fixes can form a tree. Priority is
   * nullable, and defaults to 0 when omitted.
   */
  @Serializable
  data class QuickFix(
    val name: String,
    val markupId: Long?,
    val priority: Int? = 0,
    val response: QuickFixResponse? = null,
    val icon: ProtocolIcon? = null,
    val data: String? = null,
  )

  @Serializable
  public data class QuickFixResponse(
    val generationStamp: Long,
    val fileVfsRef: VfsRef,
    val fixes: List<QuickFix>,
  )
}
