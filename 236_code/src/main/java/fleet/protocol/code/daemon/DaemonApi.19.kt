package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {

  @Serializable
  sealed class Highlight {

    @Serializable
    data class SemanticHighlight(
      override val id: Long,
      override val startOffset: Int,
      override val endOffset: Int,
      val textAttributeKey: String,
      val modifiers: List<String>
    ) : Highlight()

  }

  @Serializable
  enum class InlayKind {
    PARAMETER, TYPE, OTHER
  }

  /**
   * Enum values travel over RPC by name, so renaming one changes what peers receive.
   */
  @Serializable
  enum class Severity {
    ERROR, WARNING, WEAK_WARNING, DEPRECATED, INFO, UNUSED, OTHER
  }

}
